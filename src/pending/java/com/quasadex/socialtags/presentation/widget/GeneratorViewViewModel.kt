/*
 * Holds the generated tag list and a count for a widget, both as LiveData that the UI observes.
 * onCreateView calls refreshData, which reads a setting off the main thread and sets the count to
 * 8 or 6. setTagsResult normalises each source value and keeps the ones that tagRules accepts for
 * the current count. Both jobs run on Dispatchers.IO and write LiveData only inside
 * withContext(Main); a failure is logged and leaves the previous value. onDestroyView resets the
 * shared tagRules.
 */
package com.quasadex.socialtags.presentation.widget

import a9.ServiceLocator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import fb.AppContainer
import ga.SectionFilter
import ga.Topic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p9.ErrorLogger

class GeneratorViewViewModel : LifecycleViewModel() {

    private val tags = MutableLiveData<List<String>>()
    private val count = MutableLiveData<Int>()

    init {
        // Gives findValidTag's count.value!! a value before refreshData finishes.
        count.value = 6
    }

    fun getTags(): MutableLiveData<List<String>> {
        return tags
    }

    fun getCount(): MutableLiveData<Int> {
        return count
    }

    override fun onCreateView() {
        refreshData()
    }

    override fun onDestroyView() {
        ServiceLocator.get(AppContainer::class.java).tagRules().reset()
    }

    fun refreshData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // When isEnabled(4) is true the count becomes 8, otherwise it stays 6.
                val value = if (ServiceLocator.get(AppContainer::class.java).settings().isEnabled(
                        4
                    )
                ) 8 else 6
                withContext(Dispatchers.Main) {
                    count.value = value
                }
            } catch (ex: Throwable) {
                ErrorLogger.log(ex)
            }
        }
    }


    /**
     * A null filter, or one with no source values, posts an empty list; each call replaces the
     * previous list rather than adding to it.
     */
    fun setTagsResult(sectionFilter: SectionFilter?) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = mutableListOf<String>()
                sectionFilter?.source()?.values()?.forEach {
                    val tag = resolveTag(it)
                    tag?.name?.let { it1 -> result.add(it1) }
                }
                withContext(Dispatchers.Main) {
                    tags.value = result
                }
            } catch (ex: Throwable) {
                ErrorLogger.log(ex)
            }
        }
    }

    private fun resolveTag(tagText: String): Topic? {
        // Removes all whitespace and lowercases, so " Summer Vibes" becomes "summervibes".
        val tagString = tagText.replace("\\s".toRegex(), "").lowercase()
        val tag = Topic(tagString)
        return findValidTag(tag)
    }

    private fun findValidTag(tag: Topic): Topic? {
        // Uses whatever count holds at call time, which may still be the default 6 if refreshData
        // has not finished.
        return if (ServiceLocator.get(AppContainer::class.java).tagRules().isValid(tag, count.value!!)) tag
        else null

    }
}
