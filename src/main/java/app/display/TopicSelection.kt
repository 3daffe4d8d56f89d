/*
 * Holds the set of chosen TagItems and keeps each item's selected flag in step with whether it is
 * in the set. select enforces a caller-given cap and a name check from the shared cache config.
 */
package app.display

import app.loader.RequestLoader
import app.model2.TagItem

class TopicSelection {
    private val selectedTopics: MutableSet<TagItem> = HashSet<TagItem>()

    // Method to select a topic
    fun select(topic: TagItem, maxLimit: Int): Boolean {
        // Rejects the topic once maxLimit items are held, or when the cached config says its name
        // is not valid. A rejected topic's flag is left unchanged.
        if (selectedTopics.size < maxLimit
            && RequestLoader.transferConfig.cacheConfig.isValid(topic.name)
        ) {
            topic.withSelected(true)
            // The flag is set before the add, so a duplicate (by TagItem equality) is flagged true
            // but returns false.
            return selectedTopics.add(topic)
        }
        return false
    }

    fun isSelected(topic: TagItem): Boolean {
        return selectedTopics.contains(topic)
    }

    // Method to deselect a topic
    fun deselect(topic: TagItem): Boolean {
        val removed = selectedTopics.remove(topic)
        // The flag is cleared even when the topic was not in the set.
        topic.withSelected(false)
        return removed
    }

    // Method to clear all selected topics
    fun clearSelection() {
        for (tagItem in selectedTopics) {
            tagItem.withSelected(false)
        }
        selectedTopics.clear()
    }

    // Method to get the list of selected topics (names)
    val selectedTopicNames: List<String>
        get() {
            val names: MutableList<String> = ArrayList()
            for (topic in selectedTopics) {
                // An item still in the set is skipped if its flag was cleared elsewhere. Order
                // follows HashSet iteration, which is unspecified.
                if (topic.isSelected) {
                    names.add(topic.getCleanName())
                }
            }
            return names
        }

    companion object
}
