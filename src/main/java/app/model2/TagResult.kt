/*
 * Pairs a request with its optional response or error.
 */
package app.model2

class TagResult(
    val request: Suggestions,
    val response: TagCollection?,
    val error: Throwable?
) {

    /**
     * Returns a new empty list when either the response or its items are null.
     */
    fun getItemsOrEmpty(): List<SelectableItem> {
        return if (response?.getItems() == null) {
            mutableListOf()
        } else {
            response.getItems()!!
        }
    }

}
