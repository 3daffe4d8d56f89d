/*
 * Calls the inherited dispose() when an observed lifecycle reaches ON_PAUSE; it must be added as a
 * lifecycle observer to do so.
 */
package com.quasadex.socialtags.presentation.widget

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ViewTransactionDisposable() : TransactionDisposable(), LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_PAUSE == event) {
            dispose()
        }
    }
}
