/*
 * Holds the filtered valid and invalid tag strings as read-only LiveData. Filtering and saving run
 * on the default dispatcher through task objects. The companion accessors cast the fields back to
 * MutableLiveData, so FilterTagsTask can post into them while observers see only LiveData.
 */
package com.quasadex.socialtags.presentation.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerificationViewModel : LifecycleViewModel() {

    private val validTags: LiveData<String> = MutableLiveData<String>()
    private val invalidTags: LiveData<String> = MutableLiveData<String>()

    fun filter(text: String) {
        viewModelScope.launch(Dispatchers.Default) {
            FilterTagsTask(text, this@VerificationViewModel).run()
        }
    }

    /**
     * The parameter order is card name, then tags, which is the reverse of SaveTagsTask's
     * constructor.
     */
    fun saveTags(cardName: String, tags: String) {
        viewModelScope.launch(Dispatchers.Default) {
            SaveTagsTask(tags, cardName).run()
        }
    }

    fun getValidTags(): LiveData<String> = validTags

    fun getInvalidTags(): LiveData<String> = invalidTags

    companion object {
        fun accessValidTags(thiz: VerificationViewModel) = thiz.validTags as MutableLiveData
        fun accessInvalidTags(thiz: VerificationViewModel) = thiz.invalidTags as MutableLiveData
    }
}
