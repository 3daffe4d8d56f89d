/*
 * Splits free text into hashtags with the app parser and sorts each tag into a valid or an invalid
 * list using the validator. Both lists are posted to the view model as space-joined strings. It
 * runs on a background dispatcher, so it uses postValue.
 */
package com.quasadex.socialtags.presentation.fragment

import data.AppData
import java.util.ArrayList

internal class FilterTagsTask(
    private val text: String,
    private val model: VerificationViewModel
) {
    fun run() {
        val validTags: ArrayList<String> = arrayListOf()
        val invalidTags: ArrayList<String> = arrayListOf()

        val data = AppData
        val row = data.hashTags().validator()
        val tags = data.hashTags().parse(text)
        // A null parse result posts empty strings to both outputs, which clears any earlier
        // result.
        if (tags == null) {
            VerificationViewModel.accessValidTags(model).postValue("")
            VerificationViewModel.accessInvalidTags(model).postValue("")
        } else {
            tags.forEach { name ->
                if (row.isValid(name)) {
                    validTags.add(name)
                } else {
                    invalidTags.add(name)
                }
            }
            // Valid tags [a, b] become "a b". An empty list joins to "".
            val valid = validTags.joinToString(" ")
            val invalid = invalidTags.joinToString(" ")
            VerificationViewModel.accessValidTags(model).postValue(valid)
            VerificationViewModel.accessInvalidTags(model).postValue(invalid)
        }
    }
}
