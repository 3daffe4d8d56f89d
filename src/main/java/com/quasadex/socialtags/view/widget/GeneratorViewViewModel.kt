/*
 * Holds the tag limit and the suggested topic names for GeneratorView as LiveData. Both are
 * computed by RxJava Singles on the io scheduler and delivered on the main thread, and
 * onDestroyView clears every pending subscription in disposables. Errors in either fetch are
 * ignored, so the previous LiveData value stays.
 */
package com.quasadex.socialtags.view.widget

import androidx.lifecycle.MutableLiveData
import app.model2.TagResult
import app.social.SocialTagsApp
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import locator.ServiceLocator
import java.util.concurrent.Callable

class GeneratorViewViewModel : LifecycleViewModel() {

    private val disposables: CompositeDisposable

    val topicsLiveData: MutableLiveData<List<String>>
    val countLiveData: MutableLiveData<Int>

    init {
        disposables = CompositeDisposable()

        topicsLiveData = MutableLiveData()
        countLiveData = MutableLiveData()
        // Starts at 6, so readers that unwrap the value with !!, such as applyTopic and
        // TopicFilterCallable, never see null before the first fetch completes.
        countLiveData.value = 6
    }

    override fun onCreateView() {}

    override fun onDestroyView() {
        disposables.clear()
    }

    fun refreshCount() {
        fetchCount()
    }

    private fun fetchCount() {

        val action = object : DisposableSingleObserver<Int>() {
            override fun onError(e: Throwable) {}

            override fun onSuccess(t: Int) {
                countLiveData.value = t
            }
        }

        // defer builds the Single anew on each subscription, so the purchase check runs on the io
        // thread each time refreshCount is called.
        val single = Single.defer(Callable { countSingle() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(action)

        disposables.addAll(single)
    }

    fun fetchTopics(result: TagResult?) {

        val action = object : DisposableSingleObserver<List<String>>() {
            override fun onError(e: Throwable) {}

            override fun onSuccess(topicNames: List<String>) {
                topicsLiveData.value = topicNames
            }
        }

        // TopicFilterCallable reads countLiveData from the io thread, so the limit it uses is
        // whatever value was set last.
        val single = Single.defer(TopicFilterCallable(result, this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(action)

        disposables.add(single)
    }

    companion object {

        fun countSingle(): SingleSource<Int>
            = buildCountSingle()

        private fun buildCountSingle(): SingleSource<Int> {

            val isExtendedMode = ServiceLocator.get(SocialTagsApp::class.java)
                    .billing
                    .isPurchased(4)

            // The limit is 8 when billing reports item 4 as purchased, and 6 otherwise.
            val count = if (isExtendedMode) {
                8
            } else {
                6
            }

            return Single.just(count)
        }
    }

}
