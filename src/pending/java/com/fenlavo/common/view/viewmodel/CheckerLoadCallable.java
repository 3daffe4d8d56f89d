package com.fenlavo.common.view.viewmodel;

import java.util.concurrent.Callable;

/**
 * Defers CheckerViewModel.checkMain until call() runs.
 */
public final class CheckerLoadCallable implements Callable {
    public final CheckerViewModel viewModel;

    public CheckerLoadCallable(CheckerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final Object call() {
        return CheckerViewModel.checkMain(this.viewModel);
    }
}
