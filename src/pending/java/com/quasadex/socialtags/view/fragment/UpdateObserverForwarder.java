/*
 * Forwards each observed change, cast to TagResult, to the generator fragment's static delivery
 * method together with the fragment it was built for.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

import app.model2.TagResult;

public final class UpdateObserverForwarder implements Observer {
    public final GeneratorFragment target;

    public UpdateObserverForwarder(GeneratorFragment target) {
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        // If a value that is not a TagResult arrives, the cast throws.
        GeneratorFragment.deliverTagsResult(target, (TagResult) value);
    }
}
