/*
 * Forwards each observed change, cast to TagResult, to the sections fragment's static dispatch
 * method together with the fragment it was built for.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

import app.model2.TagResult;

public final class StateObserverForwarder implements Observer {
    public final SectionsFragment host;

    public StateObserverForwarder(SectionsFragment host) {
        this.host = host;
    }

    @Override
    public final void onChanged(Object value) {
        // If a value that is not a TagResult arrives, the cast throws.
        SectionsFragment.dispatchTagsResult(host, (TagResult) value);
    }
}
