/*
 * A product details view that loads a Lottie animation after the base class binds a card
 * successfully. A background task picks the source: a non-empty banner config URL is loaded as a
 * remote animation, and otherwise the packaged pay wall animation JSON is used. lottieView is
 * lateinit and set in bindViews, so bindViews must run before bindContent triggers loadAnimation.
 */
package com.fenlavo.common.view.widget.billing

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.billing2.ProductCard
import app.config.BannerConfig
import locator.ServiceLocator
import state.LoadingState
import task.AsyncLoadTask
import ui.R
import com.airbnb.lottie.LottieAnimationView
import com.fenlavo.billing.widget.PurchaseDetailsView

@Suppress("Deprecation")
open class AnimatedPayWallView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : PurchaseDetailsView(context, attrs, defStyleAttr) {

    protected lateinit var lottieView: LottieAnimationView

    override fun initViews() {
        orientation = LinearLayout.VERTICAL

        // With this as the root, inflate attaches the layout to this vertical layout and returns
        // this, so bindViews searches this view's own hierarchy.
        val view = inflate(context, R.layout.paywall_view, this)
        bindViews(view)
    }

    override fun bindContent(card: ProductCard?): Boolean {
        // also leaves the base result unchanged; the animation loads only when the base reports a
        // successful bind.
        return super.bindContent(card).also {
            if (it) {
                loadAnimation(card)
            }
        }
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        lottieView = view.findViewById(R.id.paywall_media_view)
        // Animation load failures are printed rather than thrown.
        lottieView.setFailureListener { e -> e.printStackTrace() }
    }

    /**
     * Open so subclasses can change the source; card is not read here.
     */
    protected open fun loadAnimation(card: ProductCard?) {
        object : AsyncLoadTask<LoadingState<Int, String?>>() {
            override fun doInBackground(): LoadingState<Int, String?> {
                val bannerConfig: BannerConfig? = ServiceLocator
                        .app()
                        .service
                        .getBannerConfig()
                val url: String? = bannerConfig?.url
                // state 0 carries animation JSON, state 1 an animation URL
                return when {
                    // An empty URL is treated the same as a missing config or URL.
                    url.isNullOrEmpty() -> {
                        LoadingState(
                                0,
                                ServiceLocator.assets().paywall().animationJson()
                        )
                    }
                    else -> {
                        LoadingState(1, url)
                    }
                }
            }

            override fun onPostExecute(pair: LoadingState<Int, String?>) {
                val payload = pair.payload
                // Skips both states when the chosen payload is null or empty, for example when no
                // packaged JSON exists, leaving the view without an animation.
                if (payload.isNullOrEmpty()) {
                    return
                }
                when (pair.state) {
                    0 -> {
                        lottieView.setAnimationFromJson(payload)
                    }
                    1 -> {
                        lottieView.setAnimationFromUrl(payload)
                    }
                }
            }
        }.execute()
    }

    companion object

}
