/*
 * Reads the title and subtitle from the BaseBilling service's privacyPolicy and tos values, looked
 * up through ServiceLocator on every read, and falls back to overridable methods when a value is
 * null or empty.
 */
package app.billing3

import consent.TermsInfo
import util.StringUtils.string
import com.quasadex.socialtags.R
import locator.ServiceLocator

/**
 * Used to show content information
 */
open class ArticleInfo : TermsInfo() {

    override val title: String
        get() = ServiceLocator.get(BaseBilling::class.java).service.privacyPolicy.let {
            if (it.isNullOrEmpty()) getFallbackTitle() else it!!
        }

    override val subtitle: String
        get() = ServiceLocator.get(BaseBilling::class.java).service.tos.let {
            if (it.isNullOrEmpty()) getFallbackSubtitle() else it!!
        }

    override fun getArTitle(): String = string(R.string.ar_title)

    /**
     * The base version throws, so a subclass must override it whenever privacyPolicy can be null
     * or empty.
     */
    open fun getFallbackTitle(): String {
        throw NullPointerException()
    }

    open fun getFallbackSubtitle(): String {
        throw NullPointerException()
    }

}
