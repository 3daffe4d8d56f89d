/*
 * Describes a suggestion request built from a list of queries, which are normalized once in init;
 * equality rests only on those normalized queries. The companion builds requests with preset
 * paging, shuffle and uniqueness values.
 */
package app.model2

open class GeneratorRequest(
    queries: List<String>,
    val sizeLimit: Int,
    val pageSize: Int,
    open val depth: Int,
    open val shuffled: Boolean,
    open val unique: Boolean
) : Suggestions(depth, shuffled, unique) {

    /**
     * Shadows the constructor parameter so that init can replace it with the normalized list.
     */
    private var queries = queries

    /**
     * Lowercases each query, drops every "#" and removes duplicates while keeping first-seen
     * order, so ["#Cat", "cat", "Dog"] becomes ["cat", "dog"].
     */
    init {
        val set = mutableSetOf<String>()
        for (q in this.queries) {
            set.add(q.lowercase().replace("#", ""))
        }
        this.queries = set.toList()
    }

    override fun getSuggestions(): List<String> {
        return queries
    }

    /**
     * Requires the exact class, so a subclass instance never equals a GeneratorRequest. sizeLimit,
     * pageSize, depth and the flags are ignored.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (GeneratorRequest::class.java != o?.javaClass) {
            return false
        }
        val request = o as GeneratorRequest
        if (queries != request.queries) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return queries.hashCode()
    }

    companion object FACTORY {
        fun create(queries: List<String>, depth: Int, sizeLimit: Int, unique: Boolean): GeneratorRequest {
            // Fixes pageSize at 3 and shuffled at true.
            return GeneratorRequest(queries, sizeLimit, 3, depth, true, unique)
        }

        fun createLimited(queries: List<String>, depth: Int, pageSize: Int): GeneratorRequest {
            // Fixes sizeLimit at 4, shuffled at true and unique at false.
            return GeneratorRequest(queries, 4, pageSize, depth, true, false)
        }


        fun createQuery(query: String, limit: Int, matchExact: Boolean): SearchRequest {
            return SearchRequest(query, matchExact, limit, false)
        }
    }
}
