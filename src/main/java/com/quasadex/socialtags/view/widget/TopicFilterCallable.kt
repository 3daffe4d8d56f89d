/*
 * Turns the suggestions of a TagResult into topic names that the shared request store accepts.
 * Each suggestion has all whitespace removed and is lowercased, then is offered to
 * requestStore.select with the view model's current count limit, and only accepted names are
 * returned.
 */
package com.quasadex.socialtags.view.widget

import app.model2.TagItem
import app.model2.TagResult
import app.social.SocialTagsApp
import locator.ServiceLocator
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.Locale
import java.util.concurrent.Callable

internal class TopicFilterCallable(private val result: TagResult?, private val model: GeneratorViewViewModel) : Callable<SingleSource<List<String>>> {

    override fun call(): SingleSource<List<String>> {

        val topics = arrayListOf<String>()
        // A null result yields an empty list.
        if (result != null) {
            result.request.suggestions.forEach {
                validateTopic(it)?.let { item ->
                    topics.add(item.name)
                }
            }
        }

        return Single.just(topics)
    }

    private fun validateTopic(topic: String): TagItem? {

        // For example, "New York" becomes "newyork", the same form that applyTopic in
        // GeneratorView produces, so chip names and store entries match.
        val cleaned = topic.replace("\\s".toRegex(), "")
        val withoutSpaces = cleaned.toLowerCase(Locale.ROOT)
        val unifiedItem = TagItem(withoutSpaces)

        val maxCount = model.countLiveData.value!!

        return if (ServiceLocator.get(SocialTagsApp::class.java).requestStore.select(unifiedItem, maxCount)) {
            unifiedItem
        } else {
            null
        }
    }

}
