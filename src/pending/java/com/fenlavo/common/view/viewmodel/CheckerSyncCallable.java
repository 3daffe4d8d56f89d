package com.fenlavo.common.view.viewmodel;

import java.util.concurrent.Callable;

/**
 * Defers CheckerViewModel.checkStatus until call() runs.
 */
public final class CheckerSyncCallable implements Callable {
    public final CheckerViewModel viewModel;

    public CheckerSyncCallable(CheckerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final Object call() {
        return CheckerViewModel.checkStatus(this.viewModel);
    }
}
