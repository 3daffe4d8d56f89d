package app.scheduling;

import app.base.BaseTask;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A task that computes one value off the main thread; onValueLoaded and the callbacks get it on
 * the main thread. A null value completes the task without a result.
 */
public abstract class TypedTask<T> extends BaseTask<T> {

    @Override
    protected void doWork() {
        subscription = Maybe.fromCallable(this::computeValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    onValueLoaded(value);
                    postResult(value);
                    postFinish();
                }, this::postError, this::postDone);
    }

    /**
     * The value; by default the one createValue makes.
     */
    @SuppressWarnings("unchecked")
    protected T computeValue() throws Exception {
        return (T) createValue();
    }

    protected Object createValue() {
        return null;
    }

    protected void onValueLoaded(T value) {
    }
}
