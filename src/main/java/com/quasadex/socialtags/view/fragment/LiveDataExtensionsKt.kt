package com.quasadex.socialtags.view.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

// Removes the observer first so it is never registered twice.
fun <T> LiveData<T>.reobserve(owner: LifecycleOwner, observer: Observer<T>) {
    // removeObserver does nothing when the observer is not registered, so the first call is
    // harmless.
    removeObserver(observer)
    observe(owner, observer)
}
