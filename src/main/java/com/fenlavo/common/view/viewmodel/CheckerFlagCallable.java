/*
 * Defers CheckerViewModel.checkWithFlag until call() runs, with the view model and boolean flag
 * fixed at construction. As a Callable of a SingleSource, it has the shape that RxJava's
 * Single.defer accepts.
 */
package com.fenlavo.common.view.viewmodel;

import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

public final class CheckerFlagCallable implements Callable<SingleSource<Integer>> {
    public final CheckerViewModel viewModel;

    public final boolean flag;

    public CheckerFlagCallable(CheckerViewModel viewModel, boolean flag) {
        this.viewModel = viewModel;
        this.flag = flag;
    }

    public final SingleSource<Integer> call() {
        return CheckerViewModel.checkWithFlag(this.viewModel, this.flag);
    }
}
