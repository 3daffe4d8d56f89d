package app.task;

import android.content.Context;

import app.base.BaseTask;
import app.billing.BillingException;
import app.billing.BillingFacade;
import app.billing.BillingListener;
import app.billing.PurchaseDataSource;
import app.billing.RetryPolicy;
import app.billing.SkuValidator;
import app.cache.pages.DirectLoader;
import app.cache.pages.FbsLoader;
import app.callback.CompletionCallback;
import app.config.AppSettings;
import app.config.FeatureFlags;
import app.billing3.BaseBilling;
import locator.ServiceLocator;
import app.billing3.TaskRunner;
import app.settings.SettingsList;
import util.StringUtils;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Orchestrates fetching the purchase database and applying setting updates.
 * The task orders settings loads, billing client connection and state management to keep premium
 * features in sync. It subclasses BaseTask and propagates progress to callers through observables.
 * It exposes PurchaseResult notifications, loads settings through the task's data source, executes against
 * PurchaseDataSource implementations and connects the billing manager through BillingFacade.
 */
public class PurchaseUpdateTask extends BaseTask<PurchaseUpdateTask.PurchaseResult> {
    /**
     * This is public and not final, so any code can replace the name returned by getTaskName.
     */
    public static String TASK_NAME = "MainTask";
    protected Context context;
    protected String skuFirst;
    protected String skuSecond;
    protected String skuThird;
    protected String skuFourth;
    protected Class<? extends FeatureFlags> settingsClass;

    /**
     * Represents the origin of a purchase lookup so the task and callers can reason about state transitions
     * Contains the flag describing why the task ran and the purchases payload
     * Serves as the message passed between task executions and consumers of purchase updates
     */
    public static class PurchaseResult {
        private final PurchaseMode mode;
        private final PurchaseDataSource update;

        public PurchaseResult(final PurchaseMode mode, final PurchaseDataSource update) {
            this.mode = mode;
            this.update = update;
        }

        public PurchaseMode getMode() {
            return mode;
        }
    }

    /**
     * Outlines the different triggers that may start the purchase update workflow
     * Allows the task to decide whether to refresh settings or to consult persisted data first
     * Drives the control flow during callbacks and task execution
     * Values are evaluated by isOptional and the task run routine
     */
    public enum PurchaseMode {
        FORCE_SETTINGS,
        OPTIONAL_SETTINGS,
        OPTIONAL_BILLING,
        NOTIFICATION
    }

    /**
     * Tracks the current scheduling strategy, defaulting to forcing settings so that initial runs refresh data
     * Value evaluated in callbacks, optional checks and task execution to choose the proper data source
     */
    protected PurchaseMode mode = PurchaseMode.FORCE_SETTINGS;

    /**
     * Returns an observable that fails with the provided error
     *
     * @param error Throwable that explains why a purchase update failed and needs handling upstream
     * @param service Purchase data emitted upstream, ignored here
     * @return Observable representing the failure so subscribers can react immediately
     */
    public static ObservableSource errorResult(final Throwable error, final PurchaseDataSource service) {
        // The purchase source is not used; the result depends only on the error.
        return Observable.error(error);
    }

    /**
     * Continues a failed chain by loading the purchase update again and then failing with the original error
     *
     * @param source Task whose purchase update is loaded
     * @param error Throwable emitted by the upstream stage
     * @return Observable that fails with the error once the purchase update emits
     */
    public static ObservableSource resumeFromError(final PurchaseUpdateTask source, final Throwable error) throws Exception {
        return source.resumeOnError(error);
    }

    /**
     * Retrieves the latest purchase entries from the task runner, streaming them to listeners
     *
     * @return Observable emitting {@link PurchaseDataSource} records describing all active purchases
     */
    protected Observable<PurchaseDataSource> fetchUpdate() {
        return Observable.create(new ObservableOnSubscribe<PurchaseDataSource>() {
            @Override
            public void subscribe(final ObservableEmitter<PurchaseDataSource> emitter) throws Exception {
                try {
                    // Nothing is registered when the emitter is already disposed, so no listener
                    // is attached to the runner.
                    if (!emitter.isDisposed()) {
                        final TaskRunner runner = ServiceLocator.get(BaseBilling.class).getBilling();
                        runner.addEventListener(new CompletionCallback<PurchaseDataSource>() {
                            @Override
                            public void onSuccess(final PurchaseDataSource result) {
                                emitter.onNext(result);
                            }

                            @Override
                            public void onCancel() {
                                // Each terminal callback hands this listener to postEvent before
                                // forwarding its outcome to the emitter. onSuccess does not.
                                runner.postEvent(this);
                                emitter.onError(new RuntimeException("Update the PurPro was canceled"));
                            }

                            @Override
                            public void onError(final Throwable e) {
                                runner.postEvent(this);
                                emitter.onError(e);
                            }

                            @Override
                            public void onComplete() {
                                runner.postEvent(this);
                                emitter.onComplete();
                            }

                        });

                        // This stays after addEventListener, so the listener is in place before
                        // the runner is registered.
                        runner.register();
                    }
                } catch (final Throwable throwable) {
                    // Anything thrown while setting up, including from getTaskRunner, goes to the
                    // emitter rather than out of this method.
                    emitter.onError(throwable);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * Pulls remote settings data used to drive feature availability and billing configuration
     *
     * @return Observable emitting the parsed settings object for downstream processing
     */
    protected Observable<SettingsList> loadSettings() {
        // Four sources are passed in order: the first two through FbsLoader, the last two through
        // DirectLoader. isValid only requires one of them to have text.
        return dataSource.fromProviders(
                new FbsLoader<>(SettingsList.class, skuFirst),
                new FbsLoader<>(SettingsList.class, skuSecond),
                new DirectLoader<>(SettingsList.class, skuThird),
                new DirectLoader<>(SettingsList.class, skuFourth)
        );
    }

    /**
     * Triggers an immediate notification update so listeners get the freshest purchase information without extra delays
     */
    public void startNotification() {
        // This path neither loads settings nor connects the billing client. It only reads the
        // purchase update and tags each result NOTIFICATION.
        execute(fetchUpdate().<PurchaseResult>map(new Function<PurchaseDataSource, PurchaseResult>() {
            @Override
            public PurchaseResult apply(PurchaseDataSource update) throws Exception {
                // Listeners are told to refresh once per purchase update, before the result is
                // built.
                ServiceLocator.get(BaseBilling.class).getService().notifyListenerRefresh();
                return new PurchaseResult(PurchaseMode.NOTIFICATION, update);
            }
        }));
    }

    /**
     * Handles a new purchase update notification by delegating to the base task pipeline
     */
    @Override
    public void onNext(final PurchaseResult update) {
        super.onNext(update);
    }

    /**
     * Runs the provided observable chain with standard lifecycle hooks for refreshing state
     * Subscribes on the io scheduler and delivers results on the main thread
     * Forwards values, errors and completion to this task
     */
    protected DisposableObserver<PurchaseResult> execute(final Observable<PurchaseResult> observable) {
        // Two hooks are attached here: one refreshes the app data time, the other notifies
        // listeners. They add to the same calls made in onComplete and startNotification.
        return observable
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        ServiceLocator.get(BaseBilling.class).getService().refreshAppDataTime();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        ServiceLocator.get(BaseBilling.class).getService().notifyListenerRefresh();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PurchaseResult>() {
                    @Override
                    public void onError(final Throwable throwable) {
                        PurchaseUpdateTask.this.onError(throwable);
                    }

                    @Override
                    public void onNext(final PurchaseResult value) {
                        PurchaseUpdateTask.this.onNext(value);
                    }

                    @Override
                    public void onComplete() {
                        PurchaseUpdateTask.this.onComplete();
                    }
                });
    }

    /**
     * Exposes the task identifier
     * @return constant name for the purchase update task
     */
    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    /**
     * Determines whether running the update is optional based on the due flags of the app settings
     * @return true when the mode is one of the optional modes otherwise false
     */
    @Override
    public boolean isOptional() {
        // Both flags are read on every call. Settings due takes precedence, so OPTIONAL_BILLING is
        // set only when settings are not due.
        final boolean isDueSettings = ServiceLocator.get(BaseBilling.class).getService().isCampaignDue();
        final boolean isDueBilling = ServiceLocator.get(BaseBilling.class).getService().isBlnUpDue();

        // The chosen mode is stored as a side effect and kept until resetMode. When neither flag
        // is due the mode is left as it was, so a mode set earlier still counts as optional.
        if (isDueSettings) {
            mode = PurchaseMode.OPTIONAL_SETTINGS;

        } else if (isDueBilling) {
            mode = PurchaseMode.OPTIONAL_BILLING;
        }

        return (mode == PurchaseMode.OPTIONAL_SETTINGS || mode == PurchaseMode.OPTIONAL_BILLING);
    }

    /**
     * Validates that the task has enough configuration to run safely
     * @return true when context, settings class and at least one settings source are available
     */
    @Override
    public boolean isValid() {
        // init must have run first; otherwise context and settingsClass are null and this returns
        // false.
        return super.isValid() && context != null && settingsClass != null
                && (StringUtils.hasText(skuFirst)
                || StringUtils.hasText(skuSecond)
                || StringUtils.hasText(skuThird)
                || StringUtils.hasText(skuFourth));
    }

    /**
     * Resets execution mode and notifies the base handler when the task starts
     */
    @Override
    public void onStart() {
        // Any mode chosen earlier by isOptional is replaced by FORCE_SETTINGS here, before the
        // base start logic runs.
        resetMode();
        super.onStart();
    }

    /**
     * Resets execution mode and forwards the error to the base handler
     */
    @Override
    public void onError(Throwable t) {
        // This is also reached from the settings stage in run, which reports the error and
        // continues. The reset then changes the mode that later PurchaseResult values read.
        resetMode();
        super.onError(t);
    }

    /**
     * Initializes configuration like context and settings sources using the global component
     * Runs before the task is scheduled so that validity checks and network calls have the necessary data
     */
    @Override
    public void init() {
        super.init();
        context = ServiceLocator.get().getContext();
        settingsClass = (Class<? extends FeatureFlags>) ServiceLocator.get().getConfig().getSettingsClass();

        skuFirst = ServiceLocator.get().getKeyStore().getPrivacyUrl();
        skuSecond = ServiceLocator.get().getKeyStore().getTermsUrl();
        skuThird = ServiceLocator.get().getKeyStore().getHelpUrl();
        skuFourth = ServiceLocator.get().getKeyStore().getContactUrl();
    }

    /**
     * Runs the base preparation logic, then refreshes the settings time
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        ServiceLocator.get(BaseBilling.class).getService().refreshSettingsTime();
    }

    /**
     * Resets the mode and refreshes data timestamps before the base class completes
     */
    @Override
    public void onComplete() {
        resetMode();
        ServiceLocator.get(BaseBilling.class).getService().refreshAppDataTime();
        super.onComplete();
    }

    /**
     * Dispatches the task again and restarts it
     */
    @Override
    public void retry() {
        // dispatch comes before onStart, and onStart resets the mode, so the mode is
        // FORCE_SETTINGS afterwards.
        dispatch();
        onStart();
    }

    /**
     * Executes the chosen mode by fetching settings and/or billing purchases, then executing
     */
    @Override
    protected void run() {
        Observable<AppSettings> option;

        // NOTIFICATION has no case here. It falls to default, which retries instead of running.
        switch (mode) {
            case FORCE_SETTINGS:
            case OPTIONAL_SETTINGS:
                option = loadSettings()
                        .map(new Function<SettingsList, AppSettings>() {
                            @Override
                            public AppSettings apply(final SettingsList list) throws Exception {
                                final app.settings.AppSettings settings = list.selectSettings();
                                final AppSettings appSettings = ServiceLocator.get(BaseBilling.class).getService();
                                appSettings.accept(settings);
                                return appSettings;
                            }
                        })
                        .onErrorReturn(new Function<Throwable, AppSettings>() {
                            // A settings failure is reported through onError but does not stop the
                            // chain. Billing connection goes on with the current AppSettings.
                            @Override
                            public AppSettings apply(Throwable throwable) throws Exception {
                                PurchaseUpdateTask.this.onError(throwable);
                                return ServiceLocator.get(BaseBilling.class).getService();
                            }

                        });
                break;

            case OPTIONAL_BILLING:
                // Billing-only runs skip the settings load and pass the current AppSettings
                // straight on.
                option = Observable.defer(new Callable<ObservableSource<AppSettings>>() {
                    @Override
                    public ObservableSource<AppSettings> call() throws Exception {
                        return Observable.just(ServiceLocator.get(BaseBilling.class).getService());
                    }
                });
                break;

            default:
                retry();
                return;
        }

        // Settings come first, then the billing client connects, then the purchase update is
        // fetched. A failure before the fetch goes to FallbackFunction, which reloads the purchase
        // update and then fails with the original error.
        subscription = execute(
                option
                        .flatMap(new Function<AppSettings, ObservableSource<RetryPolicy>>() {
                            @Override
                            public ObservableSource<RetryPolicy> apply(AppSettings appSettings) throws Exception {
                                // The AppSettings value is not used. This stage only orders the
                                // billing connection after settings are handled.
                                return connectClient();
                            }
                        })
                        .onErrorResumeNext(new FallbackFunction(this))
                        .flatMap(new Function<RetryPolicy, ObservableSource<PurchaseDataSource>>() {
                                    @Override
                                    public ObservableSource<PurchaseDataSource> apply(RetryPolicy connection) throws Exception {
                                        return fetchUpdate();
                                    }
                                }, new BiFunction<RetryPolicy, PurchaseDataSource, PurchaseResult>() {
                                    @Override
                                    public PurchaseResult apply(RetryPolicy connection, PurchaseDataSource purchases)
                                            throws Exception {
                                        // mode is read when each result is built, not when run
                                        // started. An onError from the settings stage will have
                                        // reset it to FORCE_SETTINGS by then. The RetryPolicy is
                                        // discarded.
                                        return new PurchaseResult(mode, purchases);
                                    }
                                }
                )
        );
    }

    /**
     * Ensures the mode is reset to the default so subsequent runs start fresh
     */
    private void resetMode() {
        mode = PurchaseMode.FORCE_SETTINGS;
    }

    /**
     * Loads the purchase update and fails with the given error for every emitted update
     *
     * @param error Throwable indicating which part of the pipeline failed
     * @return Observable that fails with the error after the purchase update emits
     */
    private ObservableSource resumeOnError(final Throwable error) throws Exception {
        return fetchUpdate()
                .flatMap(new ErrorFallbackFunction(error));
    }

    /**
     * Opens the billing client via BillingFacade and reports whether the underlying API is supported
     *
     * @return Observable emitting the {@link RetryPolicy} values reported by the billing client
     */
    protected Observable<RetryPolicy> connectClient() {
        return Observable.create(new ObservableOnSubscribe<RetryPolicy>() {
            @Override
            public void subscribe(final ObservableEmitter<RetryPolicy> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {

                        // SKU validity is asked of the task runner anew on each call.
                        final SkuValidator validator = new SkuValidator() {
                            @Override
                            public boolean isValid(String sku) {
                                return ServiceLocator.get(BaseBilling.class).getBilling().isValid(sku);
                            }
                        };

                        final BillingListener listener = new BillingListener() {
                            @Override
                            public void onRetry(RetryPolicy connection) {
                                // Each RetryPolicy reported by the billing client goes to the
                                // emitter. onConnected finishes this stream.
                                emitter.onNext(connection);
                            }

                            @Override
                            public void onConnected() {
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(BillingException error) {
                                emitter.onError(error);
                            }
                        };

                        final BillingFacade facade = BillingFacade.builder(context, ServiceLocator.get(BaseBilling.class).getBillingManager())
                                .withValidator(validator)
                                .withListener(listener)
                                .build();
                        // Only isSupported is called on the facade. When it reports false, the
                        // emitter receives a RuntimeException.
                        final boolean supported = facade.isSupported(true);
                        if (!supported) {
                            emitter.onError(new RuntimeException("Task not started"));
                        }
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            }
        });
    }

}
