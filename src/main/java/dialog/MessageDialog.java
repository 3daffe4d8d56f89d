/*
 * Builds and shows an AlertDialog with ok, no-thanks and later buttons for a given message, or the
 * rate-the-app text when create gets none, and routes each answer to the Callback. The message
 * itself is passed as the action to every callback method, with null data.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quasadex.socialtags.R;

import util.ActivityUtil;
import util.StringUtils;

/**
 * A message with up to three answers. The callback hears which button was pressed; a dialog
 * created without a message asks to rate the app.
 */
public class MessageDialog {

    private final String message;
    /**
     * A no-op Callback by default, so show works without setCallback.
     */
    private Callback callback = new Callback() {
    };

    private MessageDialog(String message) {
        this.message = message;
    }

    public static MessageDialog create() {
        return new MessageDialog(StringUtils.getString(R.string.rateMessage));
    }

    public static MessageDialog create(String message) {
        return new MessageDialog(message);
    }

    public MessageDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void show(Activity activity) {
        // On a finishing activity nothing is shown and no callback ever runs.
        if (ActivityUtil.isFinishing(activity)) {
            return;
        }
        // A cancel by back press or outside tap reports onNeutral, the same as pressing later.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onPositive(message, null))
                .setNegativeButton(R.string.no_thanks, (dialog, which) -> callback.onNegative(message, null))
                .setNeutralButton(R.string.later, (dialog, which) -> callback.onNeutral(message, null))
                .setOnCancelListener((DialogInterface dialog) -> callback.onNeutral(message, null))
                .show();
    }

    /**
     * The answers; each does nothing unless overridden.
     */
    public abstract static class Callback {
        public void onPositive(String action, Object data) {
        }

        public void onNegative(String action, Object data) {
        }

        public void onNeutral(String action, Object data) {
        }
    }
}
