/*
 * A raw Callable that defers CheckerViewModelLegacy.checkStatus for the stored view model. call()
 * returns the result as Object, leaving the cast to the caller.
 */
package com.fenlavo.common.view.viewmodel;

import java.util.concurrent.Callable;

public final class LegacyCheckerSyncCallable implements Callable {
    public final CheckerViewModelLegacy viewModel;

    public LegacyCheckerSyncCallable(CheckerViewModelLegacy viewModel) {
        this.viewModel = viewModel;
    }

    public final Object call() {
        return CheckerViewModelLegacy.checkStatus(this.viewModel);
    }
}
