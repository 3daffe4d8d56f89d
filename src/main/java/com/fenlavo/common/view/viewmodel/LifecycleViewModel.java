/*
 * Base ViewModel that is also a LifecycleObserver. Once an owner registers it with addObserver, as
 * HelpActivity does, the annotated hooks run on that owner's matching events. ON_CREATE maps to
 * onCreateView and ON_DESTROY to onDestroyView. Every hook here is empty, so subclasses override
 * only the ones they need.
 */
package com.fenlavo.common.view.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

@Deprecated
public class LifecycleViewModel extends ViewModel implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreateView() {
        // nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
        // nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        // nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        // nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        // nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroyView() {
        // nothing
    }
}
