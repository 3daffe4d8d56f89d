/*
 * Shows the consent step of onboarding: loadConsentForm creates a ConsentController, keeps it in
 * consentController, then either calls proceed or asks the messaging platform to load its form,
 * with callbacks tied to that controller. init binds the presenter to this activity and runs its
 * load, show, check and refresh steps in that order.
 */
package com.fenlavo.onboarding.view

import com.google.android.ump.UserMessagingPlatform
import android.preference.PreferenceManager
import consent.PrivacySettings
import controller.ConsentController
import callback.ConsentFailureCallback
import util.ClassUtils
import listener.ConsentFormCallback

/**
 * Onboarding screen that shows the consent form.
 */
class ConsentActivity : BaseOnboardingActivity() {

    override fun loadConsentForm() {
        setupScreen()

        val controller = ConsentController(this).also {
            consentController = it
        }


        // The class is looked up by name, so which branch runs is decided at runtime.
        val consentManagementPlatform = ClassUtils
                .isAvailable("com.google.android.ump.UserMessagingPlatform")
        if (!consentManagementPlatform) {
            controller.proceed()
        } else {
            // Clear the stored TCF consent string before loading the form again
            val preferenceStore = PreferenceManager.getDefaultSharedPreferences(this)
            val editor = preferenceStore.edit()
            editor.remove("IABTCF_TCString")
            editor.apply()

            // The form is requested only while the controller's activity reference still holds an
            // activity; if it is cleared, nothing is loaded.
            controller.activityRef.get()?.apply {

                UserMessagingPlatform.loadConsentForm(
                        this,
                        ConsentFormCallback(2, this, controller),
                        ConsentFailureCallback(controller, 14)
                )
            }
        }

    }

    override fun init() {
        consentPresenter.apply {
            view = this@ConsentActivity
            val initArgs = listOf<PrivacySettings>(PrivacySettings())
            loadSettings(null, initArgs)
            view?.showContent()
            checkConsent()
            refresh()
        }
    }
}
