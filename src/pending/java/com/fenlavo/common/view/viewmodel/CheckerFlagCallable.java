package com.fenlavo.common.view.viewmodel;

import java.util.concurrent.Callable;

/**
 * Passes the flag captured at construction to checkWithFlag.
 */
public final class CheckerFlagCallable implements Callable {
    public final CheckerViewModel viewModel;

    public final boolean flag;

    public CheckerFlagCallable(CheckerViewModel viewModel, boolean flag) {
        this.viewModel = viewModel;
        this.flag = flag;
    }

    public final Object call() {
        return CheckerViewModel.checkWithFlag(this.viewModel, this.flag);
    }
}
