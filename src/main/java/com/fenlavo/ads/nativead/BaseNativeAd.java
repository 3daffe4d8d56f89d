/*
 * Shared base for native ad providers: it holds the layout config and video listener, reports
 * loading changes, and clears the loading state whenever an error is shown. When a provider's
 * network is not ready yet, subscribeAdEvents listens on the event bus for an AdResponse of the
 * provider's own type and either runs the ready callback or reports the error. Subclasses supply
 * inflateAdView, requestAd and destroy; saveState and restoreState do nothing by default.
 */
package com.fenlavo.ads.nativead;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import core.AdListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.ads.events.AdResponse;
import app.ads.events.EventBus;
import layouts.NativeAdLayout;
import video.VideoListener;

import com.fenlavo.ads.model.AdProvider;
import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.LoadedNativeAd;

abstract class BaseNativeAd<T extends NativeAdLayout> extends AdProvider implements LoadedNativeAd {

	// ============================================================
	//	PROTECTED INSTANCE FIELDS
	// ============================================================

	protected VideoListener videoListener;
	protected T adData;

	// ============================================================
	//	PUBLIC
	// ============================================================

	public void setAdData(T adData) {
		this.adData = adData;
	}

	public void setVideoListener(VideoListener videoListener) {
		this.videoListener = videoListener;
	}

	/**
	 * Forwards the flag to the listener; in NativeAdContainer this shows the placeholder while
	 * loading and hides it otherwise.
	 */
	protected void setLoadingState(boolean loading) {
		if (listener != null) {
			listener.onLoadingChanged(loading);
		}
	}

	// ============================================================
	//	OVERRIDE
	// ============================================================

	@Override
	public String getPlacementId() {
		return "native";
	}

	public abstract void destroy();

	@Override
	protected void hideAndNotifyError(View view, int errorCode, String errorDescription) {
		super.hideAndNotifyError(view, errorCode, errorDescription);
		// Runs after the base handling, so the loading indicator is cleared on every error shown
		// through this path.
		setLoadingState(false);
	}

	// ============================================================
	//	ABSTRACT
	// ============================================================

	public abstract void inflateAdView(ViewGroup parent);

	public abstract void requestAd(ViewGroup parent);

	public void saveState(Bundle state) {
	}

	public void restoreState(Bundle state) {
	}

	// ============================================================
	//	PROTECTED METHODS
	// ============================================================

	protected void bindAdView(View adView) {
		// Read into a local once, so the null check and the call use the same listener reference.
		final AdListener listener = this.listener;
		if (listener != null && adView != null) {
			listener.onAdViewCreated(adView, getAdType());
		}
	}

	/**
	 * Events are delivered on the main thread, and only those whose model matches this provider's
	 * type are handled. A matching event disposes every registered disposable, this subscription
	 * included, so at most one event is acted on; a status other than 1 or 5 with no error
	 * attached ends the wait silently. A stream error also disposes everything and is reported as
	 * an exception.
	 */
	protected Disposable subscribeAdEvents(final OnReadyCallback readyCallback) {
		return EventBus.getInstance()
				.observe(AdResponse.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<AdResponse>() {

					@Override
					public void accept(AdResponse event) throws Exception {
						AdType adType = event.getModel();
						if (adType != null && adType == getAdType()) {
							disposeAll();
							int status = event.getIndex();
							AdsError error = event.getExtra();
							// status 1: the provider is ready, 5: failed without error details
							if (status == 1) {
								readyCallback.onReady();
							} else if (error != null) {
								notifyError(error.getCode(), error.getMessage());
							} else if (status == 5) {
								notifyError(-1, "unknown error");
							}
						}
					}

				}, new Consumer<Throwable>() {

					@Override
					public void accept(Throwable error) throws Exception {
						disposeAll();
						notifyException(error);
					}

				});
	}

}
