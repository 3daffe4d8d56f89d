/*
 * Holds only the view model. Each call() asks checkService for a new SingleSource, and nothing is
 * cached between calls.
 */
package com.fenlavo.common.view.viewmodel;

import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

/**
 * Defers CheckerViewModel.checkService until call() runs.
 */
public final class CheckerLoadCallable implements Callable<SingleSource<Integer>> {
    public final CheckerViewModel viewModel;

    public CheckerLoadCallable(CheckerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final SingleSource<Integer> call() {
        return CheckerViewModel.checkService(this.viewModel);
    }
}
