/*
 * Gives fragments shared access to the hosting MainActivity, returning null from the accessors
 * once that activity is no longer alive, so callers use safe calls. Subclasses receive dimension
 * updates through onDimens after observeViewModels subscribes to the app-wide dimens LiveData.
 * That subscription uses viewLifecycleOwner, so it must run after the view exists. Every resume
 * expands the activity's app bar.
 */
package com.quasadex.socialtags.view.fragment

import android.view.View
import androidx.lifecycle.Observer
import com.quasadex.socialtags.view.activity.MainActivity
import com.quasadex.socialtags.view.widget.GeneratorView
import ui.Dimens
import util.ActivityUtil
import app.social.SocialTagsApp
import locator.ServiceLocator
import fragment.AppFragment

open class BaseFragment : AppFragment() {

    // called whenever the shared view dimensions change
    protected open fun onDimens(dimens: Dimens) {

    }

    protected fun updateBounds(view: View) {
        val activity = this.getMainActivity()
        activity?.calculateBounds(view)
    }

    protected fun getGenerator(): GeneratorView? {
        val activity = getMainActivity()
        return activity?.generatorView
    }

    protected fun getMainActivity(): MainActivity? {
        val activity = activity as MainActivity?
        return if (!ActivityUtil.isAlive(activity)) {
            null
        } else activity
    }

    protected open fun observeViewModels() {
        ServiceLocator.get(SocialTagsApp::class.java).dimens.observe(viewLifecycleOwner, Observer { onDimens(it) })
    }

    fun refreshActivity() {
        if (ActivityUtil.isAlive(activity)) {
            (activity as MainActivity).expandAppBar()
        }
    }

    /**
     * Turns the activity's generator on or off, and does nothing while the activity is not alive.
     */
    fun setActivityFlag(flag: Boolean) {
        if (ActivityUtil.isAlive(activity)) {
            (activity as MainActivity).setGeneratorEnabled(flag)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshActivity()
    }

    override fun onPrepared() {

    }

}
