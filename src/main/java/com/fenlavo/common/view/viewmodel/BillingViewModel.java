/*
 * Drives a billing screen. refreshState publishes whether the feature is enabled and, if it is,
 * loads purchase support, a header info string and product cards on the io scheduler, posting each
 * result to LiveData that the screen observes. buyProduct checks those results and the card's
 * restriction flag before launching a flow through BillingFacade, whose listener feeds errors,
 * messages and retries back into the same LiveData. The facade is built in the constructor and
 * disposed on the destroy event. onStop clears the enabled, message and error values so that a
 * re-attached observer sees null instead of the old value.
 */
package com.fenlavo.common.view.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.billing.ProductItemProvider;
import app.billing.BillingException;
import app.billing.BillingFacade;
import app.billing.BillingListener;
import app.billing.RetryPolicy;
import app.billing.SkuValidator;
import app.billing2.CardAction;
import app.billing2.ProductCard;
import io.reactivex.observers.DisposableSingleObserver;
import util.StringUtils;
import io.reactivex.schedulers.Schedulers;
import app.billing3.BaseBilling;
import com.quasadex.socialtags.R;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import locator.ServiceLocator;

import java.util.Objects;

public class BillingViewModel extends LifecycleViewModel {

    /**
     * Product cards keyed by int. loadPurchases posts an empty array rather than null when the
     * router gives nothing.
     */
    private final MutableLiveData<SparseArray<ProductCard>> purchasesData;
    private final MutableLiveData<String> infoData;
    private final MutableLiveData<Boolean> enabledData;
    private final MutableLiveData<String> messageData;
    private final MutableLiveData<Throwable> errorData;
    private final ProductItemProvider billingRouter;
    private final BillingFacade billingClient;

    /**
     * Three states: null until loadPurchaseSupport completes, then true or false. buyProduct
     * blocks only on an explicit false, so a purchase proceeds while support is still unknown.
     */
    private Boolean purchaseSupported;

    public BillingViewModel() {
        super();
        purchasesData = new MutableLiveData<>();
        infoData = new MutableLiveData<>();
        enabledData = new MutableLiveData<>();
        messageData = new MutableLiveData<>();
        errorData = new MutableLiveData<>();
        // The validator is created before billingRouter is assigned, but it reads the field only
        // when it is invoked, so calls made after construction see the assigned router.
        billingClient = BillingFacade.builder(ServiceLocator.get().getContext(), ServiceLocator.get(BaseBilling.class).getBillingManager())
                .withListener(createBillingListener())
                .withValidator(createSkuFilter())
                .build();
        billingRouter = ServiceLocator.get(BaseBilling.class).getBilling();
        // Protection
        Objects.requireNonNull(billingRouter, "BillingRouter should not be null");
    }

    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting screen must call this from its own activity result callback; the view model
        // has no other way to receive these results.
        billingClient.onActivityResult(requestCode, resultCode, data);
    }

    public final void refreshState() {
        // postValue lets this run from any thread, including the retry callback. When the feature
        // is disabled, no load starts and the earlier info and product values stay as they were.
        boolean isEnable = ServiceLocator.get().getKeyStore().isEnabled();
        enabledData.postValue(isEnable);
        if (isEnable) {
            loadPurchaseSupport();
            loadDeviceInfo();
            loadPurchases();
        }
    }

    /*

    Billing operations

     */

    public final void buyProduct(CardAction product, Activity activity) {
        // Problems are posted to errorData rather than thrown, so the screen shows them through
        // its error observer.
        if (purchaseSupported != null && !purchaseSupported) {
            String message = "\uD83D\uDE03 " + StringUtils.getString(R.string.purchase_unavailable);
            Throwable error = new UnknownError(message);
            errorData.postValue(error);
            return;
        } else if (product == null) {
            String message = "Can't buy, because product is null";
            errorData.postValue(new NullPointerException(message));
            return;
        }

        final CardAction card = product;
        final boolean isSubscription = card.isSubscription();
        final String sku = card.getSku();

        // SKU is restricted for a purchase
        // - show corresponding message or error
        if (card.isRestricted()) {
            if (isSubscription) {
                billingClient.openSubscriptionSettings(sku, activity);
            } else {
                String message = StringUtils.getString(R.string.product_restricted);
                messageData.postValue(message);
            }
            return;
        }

        // Not restricted, we can buy this product
        final String purchaseSku = billingRouter.mapSku(sku, isSubscription);
        final String targetSku = TextUtils.isEmpty(purchaseSku) ? sku : purchaseSku;

        if (isSubscription) {
            // Start subscribe activity
            billingClient.launchPurchase(sku, targetSku, activity);
        } else {
            // Start buy activity
            billingClient.launchSubscription(targetSku, activity);
        }
    }

    /*

    Base content

     */

    @Override
    protected final void onCreateView() {
        // This and the other lifecycle hooks run only if an owner registers this view model as an
        // observer; the class does not register itself.
        billingClient.isSupported(false);
    }

    @Override
    protected final void onDestroyView() {
        if (billingClient != null) {
            billingClient.dispose();
        }
    }

    @Override
    protected void onStop() {
        // setValue clears the values at once. It is valid here because lifecycle callbacks arrive
        // on the main thread, which setValue requires.
        enabledData.setValue(null);
        messageData.setValue(null);
        errorData.setValue(null);
    }

    public LiveData<String> getInfo() {
        return infoData;
    }

    public final LiveData<SparseArray<ProductCard>> getPurchases() {
        return purchasesData;
    }

    public final LiveData<Throwable> getErrors() {
        return errorData;
    }

    public final LiveData<Boolean> getEnabled() {
        return enabledData;
    }

    public final LiveData<String> getMessages() {
        return messageData;
    }

    /*

    Private methods

     */

    private void loadDeviceInfo() {
        // Builds the header title, a space and the suffix on the io scheduler. An empty header
        // title gives an empty string, which is still posted to infoData.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<String> emitter) throws Exception {
                try {
                    // If the subscriber was disposed before the work starts, nothing is emitted.
                    if (emitter.isDisposed()) return;
                    String info = "";
                    if (billingRouter != null) {
                        final String app = ServiceLocator.get().getKeyStore().getHeaderTitle();
                        if (!TextUtils.isEmpty(app)) {
                            String device = StringUtils.getString(R.string.title_suffix);
                            info = app + " " + device;
                        }
                    }
                    emitter.onSuccess(info);
                } catch (Throwable tr) {
                    emitter.onError(tr);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String info) {
                        infoData.postValue(info);
                    }

                    @Override
                    public void onError(Throwable error) {
                        errorData.postValue(error);
                    }
                });
    }

    private void loadPurchases() {
        Single.create(new SingleOnSubscribe<SparseArray<ProductCard>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<SparseArray<ProductCard>> emitter) throws Exception {
                try {
                    if (emitter.isDisposed()) return;
                    SparseArray<ProductCard> sku = null;
                    if (billingRouter != null) {
                        sku = billingRouter.getItems();
                    }
                    // A null from the router becomes an empty array, so observers never receive
                    // null from this path.
                    if (sku == null) sku = new SparseArray<>();
                    emitter.onSuccess(sku);
                } catch (Throwable tr) {
                    emitter.onError(tr);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<SparseArray<ProductCard>>() {
                    @Override
                    public void onSuccess(SparseArray<ProductCard> info) {
                        purchasesData.postValue(info);
                    }

                    @Override
                    public void onError(Throwable error) {
                        errorData.postValue(error);
                    }
                });
    }

    private void loadPurchaseSupport() {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> emitter) {
                try {
                    if (emitter.isDisposed()) return;
                    // Support is the negation of the key store's disabled flag, which is read
                    // separately from the isEnabled check in refreshState.
                    emitter.onSuccess(!ServiceLocator.get().getKeyStore().isDisabled());
                } catch (Throwable tr) {
                    emitter.onError(tr);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSupported) {
                        // Written on the main thread because of observeOn.
                        purchaseSupported = isSupported;
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed check counts as supported, so a load error never blocks
                        // buyProduct.
                        purchaseSupported = true;
                    }
                });
    }

    /*

    Billing2 callbacks

     */

    private SkuValidator createSkuFilter() {
        return new SkuValidator() {
            @Override
            public boolean isValid(String sku) {
                // Each SKU check goes to the router at the moment it is called.
                return billingRouter.isValid(sku);
            }
        };
    }

    private BillingListener createBillingListener() {
        return new BillingListener() {
            @Override
            public void onSkuDetailsUpdated() {
                // Updated product details start an update through the billing task factory; the
                // LiveData here is not refreshed directly.
                ServiceLocator.get(BaseBilling.class).getTaskFactory().startUpdate();
            }

            @Override
            public void onError(BillingException error) {
                // Convert error message
                if (error instanceof BillingException && error.getErrorCode() == 2) {
                    int resId = R.string.service_error;
                    String message = StringUtils.getString(resId);
                    error = new BillingException(message);
                }
                // Pass error
                errorData.postValue(error);
            }

            @Override
            public void onRetry(RetryPolicy policy) {
                // A retry reruns the whole refreshState, which re-reads the enabled flag and
                // reloads support, info and products.
                refreshState();
            }

            @Override
            public void onMessage(String message) {
                messageData.postValue(message);
            }
        };
    }
}
