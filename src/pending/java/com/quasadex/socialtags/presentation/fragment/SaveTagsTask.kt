/*
 * Writes the tags and then the card name to the verification store, resolving the container from
 * the service locator for each write.
 */
package com.quasadex.socialtags.presentation.fragment

import di.AppContainer
import locator.ServiceLocator

internal class SaveTagsTask(private val tags: String, private val cardName: String) {
    fun run() {
        ServiceLocator.get(AppContainer::class.java).verificationStore().saveTags(tags)
        ServiceLocator.get(AppContainer::class.java).verificationStore().saveCardName(cardName)
    }
}
