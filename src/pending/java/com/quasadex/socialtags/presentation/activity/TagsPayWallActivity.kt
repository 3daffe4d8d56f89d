/*
 * A paywall screen. It applies a theme without an action bar, runs injection, creates the
 * activity, and then reports a "PayWall" screen view to analytics.
 */
package com.quasadex.socialtags.presentation.activity

import a9.ServiceLocator
import android.os.Bundle
import com.quasadex.socialtags.R
import fb.ActivityInjector
import fb.AppContainer
import i9.BaseActivity

class TagsPayWallActivity : BaseActivity() {

    private val tracker = ActivityInjector()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and the injection both run before super.onCreate, so they are in place while
        // the activity is being created.
        setTheme(R.style.AppTheme_NoActionBar)
        tracker.inject(this)
        super.onCreate(savedInstanceState)
        ServiceLocator.get(AppContainer::class.java).analytics.trackScreen("PayWall")
    }
}
