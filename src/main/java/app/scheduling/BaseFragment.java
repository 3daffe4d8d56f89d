package app.scheduling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.BaseTask;
import app.billing.AbstractPurchaseSource;
import app.callback.CompletionCallback;

/**
 * Hosts the app's tasks: starts them, with a listener, and publishes the purchase sources.
 */
public class BaseFragment {

    private final List<BaseTask<?>> tasks = new CopyOnWriteArrayList<>();

    /**
     * Starts a task unless it is running already.
     *
     * @return true when the task started
     */
    protected <V> boolean start(BaseTask<V> task, CompletionCallback<V> listener) {
        task.addCallback(listener);
        if (task.isRunning()) {
            return false;
        }
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        return task.start();
    }

    /**
     * Starts a task that runs only when due; the task's isOptional decides.
     */
    protected <V> boolean startOptional(BaseTask<V> task, CompletionCallback<V> listener) {
        return start(task, listener);
    }

    /**
     * True while a task started here runs.
     */
    public boolean isRunning() {
        for (BaseTask<?> task : tasks) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Publishes a purchase source: it reads the purchase store and tells its listeners.
     */
    public void register(AbstractPurchaseSource source) {
        source.update();
    }

    /**
     * The host keeps no hold on a source, so there is nothing to release.
     */
    public void unregister(AbstractPurchaseSource source) {
    }
}
