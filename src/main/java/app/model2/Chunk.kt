/*
 * A value object for a named min–max range, with equality and hashing over all three fields and a
 * string key built from them.
 */
package app.model2

class Chunk(val min: Long, val max: Long, val name: String) {

    /**
     * Joins name, min and max with underscores, so Chunk(10, 20, "day") gives "day_10_20".
     */
    fun buildKey(): String {
        return "${name}_${min}_${max}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Chunk) {
            return false
        }

        if (min != other.min) {
            return false
        }
        if (max != other.max) {
            return false
        }
        if (name != other.name) {
            return false
        }

        return true
    }

    /**
     * Uses the same three fields as equals, so equal chunks always hash alike.
     */
    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "Chunk(min=$min, max=$max, name=$name)"
    }


}
