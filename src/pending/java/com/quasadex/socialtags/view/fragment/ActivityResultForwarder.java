/*
 * Receives results from an activity-result launcher and passes each one, cast to ActivityResult,
 * to the backup fragment's static handler together with the stored fragment.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultForwarder implements ActivityResultCallback {
    public final BackupFragment host;

    public ActivityResultForwarder(BackupFragment host) {
        this.host = host;
    }

    @Override
    public final void onActivityResult(Object value) {
        // If a value of any other type arrives, the cast throws ClassCastException.
        BackupFragment.deliverResult(host, (ActivityResult) value);
    }
}
