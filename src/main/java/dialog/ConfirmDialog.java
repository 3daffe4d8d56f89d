/*
 * Shows a two-button confirm dialog on the activity that ActivityUtil reports as current. Title,
 * message and button texts are string resource ids set through the nested Builder. The Builder's
 * values are read only when show runs. The listener hears which button was pressed, together with
 * the Builder's tag and data.
 */
package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import util.ActivityUtil;

/**
 * Asks the user to confirm an action on the activity in front; the listener hears the positive
 * answer with the dialog's tag and data.
 */
public class ConfirmDialog {

    /**
     * The builder is kept by reference, so setter calls made on it after build show up in later
     * show calls.
     */
    private final Builder builder;
    private Listener listener;

    private ConfirmDialog(Builder builder) {
        this.builder = builder;
    }

    public ConfirmDialog setConfirmListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final Activity activity = ActivityUtil.getInstance().getCurrentActivity();
        // With no activity in front, nothing is shown and the listener never hears an answer.
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(builder.titleRes)
                .setMessage(builder.messageRes)
                .setPositiveButton(builder.positiveRes, (d, which) -> {
                    // The listener field is read when a button is pressed, so a listener set after
                    // show still gets the answer.
                    if (listener != null) {
                        listener.onPositive(builder.tag, builder.data);
                    }
                })
                .setNegativeButton(builder.negativeRes, (d, which) -> {
                    if (listener != null) {
                        listener.onNegative(builder.tag, builder.data);
                    }
                })
                .show();
    }

    public static class Builder {
        private int titleRes;
        private int messageRes;
        /**
         * Unless replaced, the buttons use the platform's OK and Cancel strings.
         */
        private int positiveRes = android.R.string.ok;
        private int negativeRes = android.R.string.cancel;
        private String tag;
        private Object data;

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setPositiveText(int positiveRes) {
            this.positiveRes = positiveRes;
            return this;
        }

        public Builder setNegativeText(int negativeRes) {
            this.negativeRes = negativeRes;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }

    /**
     * Hears the positive answer, and the negative one when it matters.
     */
    public abstract static class Listener {
        public abstract void onPositive(String tag, Object data);

        /**
         * Negative answers do nothing unless a subclass overrides this.
         */
        public void onNegative(String tag, Object data) {
        }
    }
}
