/*
 * Carries a formatted progress text to the UI thread. VideoLoadListener.onProgress posts it with
 * runOnUiThread, and run sets the status text through the listener's static helper.
 */
package com.fenlavo.common.view.activity;

public final class ProgressUpdateTask implements Runnable {
    public final VideoLoadListener listener;

    public final String text;

    public ProgressUpdateTask(VideoLoadListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    public final void run() {
        VideoLoadListener.updateStatus(this.listener, this.text);
    }
}
