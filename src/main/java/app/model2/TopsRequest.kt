/*
 * A suggestion request for named cards with chunk ranges. It passes limit and enabled to
 * Suggestions, with false as the third argument.
 */
package app.model2

open class TopsRequest(
    val cardsName: String,
    open val limit: Int,
    open val enabled: Boolean,
    val chunks: MutableList<Chunk>
) : Suggestions(limit, enabled, false) {


    /**
     * Compares only limit and enabled, so requests that differ just in cardsName or chunks are
     * equal; hashCode uses the same two fields.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (TopsRequest::class.java != o?.javaClass) {
            return false
        }
        val request = o as TopsRequest
        if (limit != request.limit || enabled != request.enabled) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = limit
        result = 31 * result + enabled.hashCode()
        return result
    }
}
