package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import util.Logger;

/**
 * Work done once off the main thread: execute() runs doWork when the task is enabled and should
 * run, and hands its result to onResult on the main thread. A failure is logged.
 */
public abstract class BackgroundTask<T> {

    private static final Executor executor = Executors.newCachedThreadPool();

    public String getTaskName() {
        return getClass().getSimpleName();
    }

    protected boolean isEnabled() {
        return true;
    }

    protected boolean shouldRun() {
        return true;
    }

    protected abstract T doWork() throws Throwable;

    protected void onResult(T result) {
    }

    public void execute() {
        if (!isEnabled()) {
            return;
        }
        executor.execute(() -> {
            try {
                if (shouldRun()) {
                    final T result = doWork();
                    new Handler(Looper.getMainLooper()).post(() -> onResult(result));
                }
            } catch (Throwable t) {
                Logger.error(getTaskName(), "Task failed", t);
            }
        });
    }
}
