/*
 * A raw Callable whose call() returns HelpViewModel.videoSingle for the stored view model. The
 * result is typed Object, so callers must cast it.
 */
package com.fenlavo.common.view.viewmodel;

import java.util.concurrent.Callable;

public final class HelpLoadCallable implements Callable {
    public final HelpViewModel viewModel;

    public HelpLoadCallable(HelpViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final Object call() {
        return HelpViewModel.videoSingle(this.viewModel);
    }
}
