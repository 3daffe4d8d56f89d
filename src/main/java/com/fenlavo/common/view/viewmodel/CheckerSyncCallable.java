/*
 * Wraps CheckerViewModel.checkStatus in a Callable. Each call() returns a new source from it for
 * the stored view model.
 */
package com.fenlavo.common.view.viewmodel;

import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

public final class CheckerSyncCallable implements Callable<SingleSource<Integer>> {
    public final CheckerViewModel viewModel;

    public CheckerSyncCallable(CheckerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final SingleSource<Integer> call() {
        return CheckerViewModel.checkStatus(this.viewModel);
    }
}
