package app.task;

import app.config.FeatureFlags;
import app.scheduling.TypedTask;

/**
 * Task that carries the expected FeatureFlags type through its class token
 * It is always optional and only valid when a value class is present
 * Relies on TypedTask to deliver typed result handling and execution hooks
 */
public class ValuesTask<T extends FeatureFlags> extends TypedTask<T> {
    /**
     * This may be null, and then isValid reports false. It is the only thing isValid checks.
     */
    private final Class<T> valueClass;

    /**
     * Captures the expected FeatureFlags type
     *
     * @param valueClass Concrete class expected by the task
     */
    public ValuesTask(final Class<T> valueClass) {
        this.valueClass = valueClass;
    }

    /**
     * Provides the identifier used to differentiate this task type
     *
     * @return Constant task name
     */
    @Override
    public String getTaskName() {
        return "ValuesTask";
    }

    /**
     * Indicates that executing this task is optional
     *
     * @return always true
     */
    @Override
    public boolean isOptional() {
        // This task is optional regardless of any settings or due flags, unlike
        // PurchaseUpdateTask.
        return true;
    }

    /**
     * Reports whether the task has all it needs to run
     *
     * @return true only when a valid value class reference is present otherwise false
     */
    @Override
    public boolean isValid() {
        return valueClass != null;
    }

    /**
     * Not supported by this task
     *
     * @throws AbstractMethodError always
     */
    protected Object createValue() {
        // Every call throws. A subclass that needs a value has to override this.
        throw new AbstractMethodError();
    }

}
