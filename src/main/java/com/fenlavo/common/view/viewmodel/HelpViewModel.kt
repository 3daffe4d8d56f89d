/*
 * Loads help items off the main thread when the view is created and publishes them through a
 * LiveData that the UI observes. The subscription is kept so it can be disposed when the view is
 * destroyed.
 */
package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.FallbackHelpSource
import app.config.SecondaryHelpSection
import locator.ServiceLocator
import app.billing3.BaseBilling
import app.sync.HelpContent.Item
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

internal class HelpViewModel : LifecycleViewModel() {

    private val videos = MutableLiveData<List<Item>>()
    private var disposable: Disposable? = null

    /**
     * Builds the items from the helper that BaseBilling creates, after adding a secondary section;
     * if the helper is still empty, a FallbackHelpSource builds the items instead.
     */
    protected fun loadVideos(): List<Item> {
        val helpSource = ServiceLocator.get(BaseBilling::class.java).createHelper()
        helpSource.accept(SecondaryHelpSection())
        return (if (helpSource.isEmpty) FallbackHelpSource() else helpSource)
                .buildItems()
    }

    override fun onCreateView() {
        // defer delays loadVideos until subscription, so it runs on the io scheduler rather than
        // on the calling thread; the result arrives on the main thread, where setting the LiveData
        // value is allowed.
        disposable = Single.defer { Single.just(loadVideos()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Item>>() {
                    // loading errors are ignored
                    override fun onError(e: Throwable) {}
                    override fun onSuccess(videos: List<Item>) {
                        this@HelpViewModel.videos.value = videos
                    }
                })
    }

    override fun onDestroyView() {
        when {
            // Disposes only a subscription that is still live; the reference is not cleared, so a
            // later onCreateView simply replaces it.
            disposable?.isDisposed == false -> disposable?.dispose()
        }
    }

    fun getVideos(): LiveData<List<Item>> {
        return videos
    }
}
