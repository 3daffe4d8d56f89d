package app.task;

import app.base.BaseTask;
import app.callback.CompletionCallback;
import app.net.NetworkDataSource;
import app.scheduling.BaseFragment;

/**
 * Manages the purchase update flow via a dedicated fragment instance
 * Wraps the PurchaseUpdateTask to expose convenience APIs for callers
 * Relies on BaseFragment tasks to coordinate scheduling of the purchase work
 */
public final class PurchaseManager extends BaseFragment {
    /**
     * This is null until setScheduler is called. Every start method passes it to the task as is.
     */
    private NetworkDataSource scheduler = null;
    /**
     * There is one task per manager, created lazily by getTask. Listeners and both update methods
     * act on this same instance.
     */
    private PurchaseUpdateTask task;

    /**
     * Registers a listener to receive purchase update events as they occur
     *
     * @param listener CompletionCallback invoked whenever the purchase task returns new data
     * @return This manager to allow fluent configuration of the request
     */
    public PurchaseManager addListener(final CompletionCallback<PurchaseUpdateTask.PurchaseResult> listener) {
        getTask().addCallback(listener);
        return this;
    }

    /**
     * Starts any provided task while ensuring it is treated as required and using the configured scheduler
     *
     * @param task BaseTask to be started
     * @param <V> Type emitted by the specific BaseTask instance
     * @return true when the underlying BaseFragment successfully starts the task
     */
    public <V, R extends BaseTask<V>> boolean startTask(R task) {
        // This starts with no listener; startTaskWith attaches one for a single start.
        return startTaskWith(task, null);
    }

    /**
     * Applies the scheduler and the required flag to any BaseTask before delegating execution to BaseFragment.start
     *
     * @param task BaseTask that encapsulate the work to be performed
     * @param listener Optional CompletionCallback notified when the task emits values or terminates
     * @param <V> Type emitted by the specific BaseTask instance
     * @return true when the task starts successfully, otherwise false
     */
    public <V, R extends BaseTask<V>> boolean startTaskWith(R task, CompletionCallback<V> listener) {
        // The scheduler and required flag are written on every start, overwriting values from an
        // earlier start of the same task.
        task.setScheduler(scheduler);
        task.setRequired(true);
        return super.start(task, listener);
    }

    /**
     * Starts any provided task while flagging it as optional
     *
     * @param task BaseTask to be scheduled for optional execution
     * @param <V> the type emitted by the task output
     * @return true when the BaseFragment accepts the optional task, otherwise false
     */
    public <V, R extends BaseTask<V>> boolean startOptionalTask(R task) {
        return startOptionalTaskWith(task, null);
    }

    /**
     * Applies optional scheduling semantics and registers a listener before handing off to BaseFragment
     *
     * @param task BaseTask that should run only when necessary
     * @param listener Optional CompletionCallback that receives updates from the task
     * @param <V> Type emitted by the specific BaseTask instance
     * @return true when BaseFragment accepts the optional task otherwise false
     */
    public <V, R extends BaseTask<V>> boolean startOptionalTaskWith(R task, CompletionCallback<V> listener) {
        task.setScheduler(scheduler);
        // Required is set false here, the opposite of startTaskWith, so the same task can
        // alternate between the two modes across calls.
        task.setRequired(false);
        return super.startOptional(task, listener);
    }

    /**
     * Starts the purchase update task as a required task
     *
     * @return true when the internal task is started successfully otherwise false
     */
    public boolean startUpdate() {
        return startTaskWith(getTask(), null);
    }

    /**
     * Provides access to the current PurchaseUpdateTask instance, creating it on first use
     *
     * @return PurchaseUpdateTask used for executing the purchase option workflow
     */
    public PurchaseUpdateTask getTask() {
        if (task == null) {
            task = new PurchaseUpdateTask();
        }

        return task;
    }

    /**
     * Schedules an optional purchase refresh
     *
     * @return true when the task is accepted by the BaseFragment otherwise false
     */
    public boolean startOptionalUpdate() {
        return startOptionalTaskWith(getTask(), null);
    }

    /**
     * Removes a previously registered callback so it no longer receives purchase update events
     *
     * @param listener CompletionCallback that was added to the task
     */
    public void removeListener(final CompletionCallback<PurchaseUpdateTask.PurchaseResult> listener) {
        getTask().removeCallback(listener);
    }

    /**
     * Configures the scheduler that is handed to every task started by this manager
     *
     * @param delegate NetworkDataSource passed to the tasks
     * @return This manager instance so further calls can be chained
     */
    public PurchaseManager setScheduler(final NetworkDataSource delegate) {
        // This only affects tasks started after this call.
        this.scheduler = delegate;
        return this;
    }
}
