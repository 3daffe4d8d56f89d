package com.fenlavo.onboarding.view

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.quasadex.socialtags.R
import consent.ConsentManager
import controller.ConsentController
import presenter.ConsentPresenter
import presenter.ConsentView

/**
 * The onboarding screen: its presenter decides whether the consent form is asked, and the screen
 * then leaves for the main screen of the app's config.
 */
abstract class BaseOnboardingActivity : AppCompatActivity(), ConsentView {

    protected val consentPresenter = ConsentPresenter()

    protected var consentController: ConsentController? = null

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Shows the app's icon while the consent form loads.
     */
    protected fun setupScreen() {
        setContentView(R.layout.activity_onboarding)
        findViewById<ImageView>(R.id.onboarding_icon)
            ?.setImageResource(ConsentManager.getInstance().callback.iconResId())
    }

    override fun showContent() {
        setupScreen()
    }

    override fun proceed() {
        ConsentManager.getInstance().callback.startMainActivity(this)
    }
}
