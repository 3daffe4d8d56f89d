/*
 * Shows a gift icon that is either a Lottie animation or a static text-drawable fallback. The view
 * inflates its layout on construction and routes every Lottie failure to the fallback.
 * loadGiftAnimation checks the billing state first. Only when that check passes does it start a
 * CoroutineTask that fetches animation JSON from AboutInfo. Success with non-empty JSON plays the
 * animation; an error, empty JSON or a failed purchase check shows the icon and colour taken from
 * the session settings.
 */
package com.quasadex.socialtags.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.helper.IconFont
import locator.ServiceLocator
import app.social.SocialTagsApp
import app.task.CoroutineTask
import app.billing3.BaseBilling
import app.cardquery.AboutInfo
import com.airbnb.lottie.LottieAnimationView
import com.quasadex.socialtags.R

class GiftIconView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val lottieView: LottieAnimationView

    init {
        // inflate with this as root returns this FrameLayout, so the lookup searches the inflated
        // child; the !! throws if the layout lacks that id.
        lottieView = inflate(context, R.layout.view_gift_icon, this)
            .findViewById<LottieAnimationView>(R.id.info_image_view)!!

        // This replaces Lottie's default failure handling, so a failed animation is printed and the fallback icon shown.
        lottieView.setFailureListener { logError(it); showFallbackIcon() }
    }

    private fun showFallbackIcon() {
        // Stops any running animation before its frame is replaced by the static drawable.
        lottieView.pauseAnimation()

        val settings = ServiceLocator.get(SocialTagsApp::class.java).session
        val drawable = IconFont.createTextDrawable(settings.presentIcon, settings.menuIconColor, 20f)

        lottieView.setImageDrawable(drawable)
        val padding = resources.getDimension(R.dimen.l_size).toInt()
        // The fallback pads all four sides, while the animation path pads only left and right.
        lottieView.setPadding(padding, padding, padding, padding)
    }

    fun loadGiftAnimation() {
        if (ServiceLocator.get(BaseBilling::class.java).billing.isPurchased(8)) {
            object : CoroutineTask<String>() {
                override fun onError(t: Throwable) = showFallbackIcon()

                override suspend fun computeData(): String? {
                    val aboutModel = AboutInfo()
                    return aboutModel.animationJson()
                }

                /**
                 * A null or empty result counts as no animation and falls back, same as an error.
                 */
                override fun onNext(value: String?) =
                    if (value.isNullOrEmpty()) {
                        showFallbackIcon()
                    } else {
                        val padding = resources.getDimension(R.dimen.l_size).toInt()
                        lottieView.setPadding(padding, 0, padding, 0)
                        lottieView.setAnimationFromJson(value)
                        lottieView.playAnimation()
                    }

            }.start()
        } else {
            showFallbackIcon()
        }
    }

    companion object {
        private fun logError(e: Throwable) = e.printStackTrace()
    }

}
