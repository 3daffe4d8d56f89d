/*
 * A named tag with a count and a selection flag, compared and hashed by name alone.
 */
package app.model2

class TagItem {
    companion object Defaults

    var name: String
    var count: Int
        private set

    var isSelected = false
        private set

    constructor(name: String) {
        this.name = name
        // A count of 2 is used when none is given.
        count = 2
    }

    constructor(name: String, count: Int) {
        this.name = name
        this.count = count
    }

    /**
     * Strips every asterisk, so "*new*" becomes "new".
     */
    fun getCleanName(): String {
        return name.replace("*", "")
    }

    fun withSelected(selected: Boolean): TagItem {
        isSelected = selected
        return this
    }

    fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    /**
     * Count and selection are ignored, so two items with the same name are equal. Because name is
     * mutable, renaming an item held in a hash set breaks lookups for it.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || TagItem::class.java != o.javaClass) {
            return false
        }
        val buttonItem = o as TagItem
        return name == buttonItem.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    interface TopicCheckListener {
        fun accept(topic: TagItem, checked: Boolean): Boolean
    }
}
