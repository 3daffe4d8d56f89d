/*
 * Supplies CheckerViewModel.checkTimed with a view model, flag and count fixed at construction.
 * Each call() requests a new SingleSource, and nothing is cached between calls.
 */
package com.fenlavo.common.view.viewmodel;

import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

public final class CheckerRetryCallable implements Callable<SingleSource<Integer>> {
    public final CheckerViewModel viewModel;

    public final boolean flag;

    public final int count;

    public CheckerRetryCallable(CheckerViewModel viewModel, boolean flag, int count) {
        this.viewModel = viewModel;
        this.flag = flag;
        this.count = count;
    }

    public final SingleSource<Integer> call() {
        return CheckerViewModel.checkTimed(this.viewModel, this.flag, this.count);
    }
}
