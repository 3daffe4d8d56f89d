/*
 * Turns the video download's callbacks into HelpActivity's loading and controls state. Start shows
 * the spinner and hides the controls, while empty and error restore the controls and show the
 * error. Success hands the result string to playVideo, and progress text is posted with
 * runOnUiThread rather than set directly.
 */
package com.fenlavo.common.view.activity;

import androidx.annotation.NonNull;

import app.callback.CompletionCallback;

class VideoLoadListener extends CompletionCallback<String> {

    final HelpActivity activity;

    VideoLoadListener(HelpActivity activity) {
        this.activity = activity;
    }

    /**
     * Static entry point for ProgressUpdateTask, because setStatusText is private.
     */
    public static void updateStatus(VideoLoadListener listener, String text) {
        listener.setStatusText(text);
    }

    @Override
    public void onStart() {
        activity.setLoading(true);
        activity.setControlsVisible(false);
    }

    @Override
    public void onEmpty() {
        Exception error = new Exception("Video is temporary unavailable");
        activity.setLoading(false);
        activity.setControlsVisible(true);
        activity.showError(error);
    }

    @Override
    public void onProgress(long source, long done) {
        // A zero or negative total skips the update. With 50 of 200 done, the percentage is 100 *
        // 50 / 200 = 25 and the text is 25.00%.
        if (source > 0) {
            double percentage = (double) (100 * done) / (double) source;
            final String text = String.format("%.2f%s", percentage, "%");
            activity.runOnUiThread(new ProgressUpdateTask(this, text));
        }
    }

    @Override
    public void onSuccess(String data) {
        activity.setLoading(false);
        activity.playVideo(data);
    }

    @Override
    public void onError(@NonNull Throwable error) {
        activity.setLoading(false);
        activity.setControlsVisible(true);
        activity.showError(error);
    }

    private void setStatusText(String text) {
        activity.statusView.setText(text);
    }
}
