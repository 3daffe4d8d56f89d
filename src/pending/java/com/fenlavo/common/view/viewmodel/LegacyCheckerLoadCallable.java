/*
 * A raw Callable that defers CheckerViewModelLegacy.checkMain for the stored view model. call()
 * returns the result as Object, leaving the cast to the caller.
 */
package com.fenlavo.common.view.viewmodel;

import java.util.concurrent.Callable;

public final class LegacyCheckerLoadCallable implements Callable {
    public final CheckerViewModelLegacy viewModel;

    public LegacyCheckerLoadCallable(CheckerViewModelLegacy viewModel) {
        this.viewModel = viewModel;
    }

    public final Object call() {
        return CheckerViewModelLegacy.checkMain(this.viewModel);
    }
}
