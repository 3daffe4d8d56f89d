/*
 * Lets jobs launched with this element swallow uncaught failures rather than pass them to the
 * default coroutine handler.
 */
package com.quasadex.socialtags.presentation.fragment

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The key must be CoroutineExceptionHandler.Key so coroutine builders find this element as the
 * handler.
 */
class ExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    // Uncaught exceptions of the jobs are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
