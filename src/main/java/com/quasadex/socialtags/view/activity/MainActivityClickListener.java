/*
 * Forwards each click to MainActivity.InfoViewFactory.openAppInfo together with the clicked view
 * and the activity given at construction.
 */
package com.quasadex.socialtags.view.activity;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        MainActivity.InfoViewFactory.openAppInfo(this.activity, view);
    }
}
