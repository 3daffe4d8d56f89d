package app.model2

/**
 * Search request carrying normalized query text and matching flags.
 * The query is lowercased and stripped of '#' at construction time.
 */
open class SearchRequest(
    query: String,
    private val exact: Boolean,
    open val maxResults: Int,
    private val fuzzy: Boolean,
) : Suggestions(maxResults, fuzzy, false) {

    /**
     * "#Foo" and "foo" both normalise to "foo".
     */
    val query: String = query.lowercase().replace("#", "")

    override fun getSuggestions(): List<String> = listOf(query)

    open val isFuzzy: Boolean get() = fuzzy

    val isExact: Boolean get() = exact

    /**
     * Only the normalised query counts; exact, fuzzy and maxResults are ignored for equality and
     * hashing.
     */
    override fun equals(other: Any?): Boolean = javaClass == other?.javaClass &&
            query == (other as SearchRequest).query

    override fun hashCode(): Int = query.hashCode()
}
