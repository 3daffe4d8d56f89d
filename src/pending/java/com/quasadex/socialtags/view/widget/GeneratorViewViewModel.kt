package com.quasadex.socialtags.view.widget

import androidx.lifecycle.MutableLiveData
import app.model2.TagResult
import app.social.SocialTagsApp
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import locator.ServiceLocator
import mb.q_2
import mb.u_2
import java.util.concurrent.Callable

/**
 * Holds the topic limit and the topic names to pre-fill as chips for GeneratorView.
 */
class GeneratorViewViewModel : LifecycleViewModel() {

    private val disposables: pb.a_2

    val topicsLiveData: MutableLiveData<List<String>>
    val countLiveData: MutableLiveData<Int>

    init {
        disposables = pb.a_2()

        topicsLiveData = MutableLiveData()
        countLiveData = MutableLiveData()
        // Default limit before the billing check runs, so the !! reads elsewhere never see null.
        countLiveData.value = 6
    }

    override fun onCreateView() {}

    override fun onDestroyView() {
        disposables.e()
    }

    fun refreshCount() {
        fetchCount()
    }

    private fun fetchCount() {

        val action = object : fc.c_2<Int>() {
            // Errors are ignored; the previous count stays in place.
            override fun a(e: Throwable) {}

            override fun onSuccess(t: Int) {
                countLiveData.value = t
            }
        }

        val single = q_2.e(Callable { countSingle() })
                .n(ic.a_2.b())
                .l(ob.a_2.a())
                .o(action)

        disposables.d(single)
    }

    fun fetchTopics(result: TagResult?) {

        val action = object : fc.c_2<List<String>>() {
            // Errors are ignored; no chips are added.
            override fun a(e: Throwable) {}

            override fun onSuccess(topicNames: List<String>) {
                topicsLiveData.value = topicNames
            }
        }

        val single = q_2.e(TopicFilterCallable(result, this))
                .n(ic.a_2.b())
                .l(ob.a_2.a())
                .o(action)

        disposables.b(single)
    }

    companion object {

        fun countSingle(): u_2<Int>
            = buildCountSingle()

        private fun buildCountSingle(): u_2<Int> {

            // Billing feature 4 raises the topic limit from 6 to 8.
            val isExtendedMode = ServiceLocator.get(SocialTagsApp::class.java)
                    .billing
                    .isAllowed(4)

            val count = if (isExtendedMode) {
                8
            } else {
                6
            }

            return q_2.i(count)
        }
    }

}
