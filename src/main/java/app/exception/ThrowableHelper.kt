/*
 * Supplies a random source and a way to attach suppressed exceptions. The addSuppressed method is
 * looked up on Throwable once, when the holder object is first used, and is then invoked by
 * reflection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.exception

import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

open class ThrowableHelper {
    open fun createStrategy(): Random {
        return FallbackThreadLocalRandom()
    }

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        AddSuppressedMethod.addSuppressedMethod?.invoke(cause, exception)
    }

    private object AddSuppressedMethod {

        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // The lookup matches the name and a first parameter of type Throwable. It is null when
            // no public method matches, and then addSuppressedSafely does nothing.
            addSuppressedMethod = methods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.firstOrNull() == Throwable::class.java
            }
            // The result of this lookup is not kept
            methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
