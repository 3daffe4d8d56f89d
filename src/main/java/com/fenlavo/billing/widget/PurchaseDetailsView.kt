/*
 * A purchase view that inflates its own vertical layout and binds the header, details, body,
 * footer, three buttons, badge and a terms text view. initViews inflates and then calls bindViews,
 * which is the only place the lateinit termsTextView is set, so setTerms must come after it.
 * resetSelection runs the base reset first and then resizes the second and third button titles.
 */
package com.fenlavo.billing.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.widget.TextView
import com.quasadex.socialtags.R
import util.StringUtils

open class PurchaseDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PurchaseView(context, attrs, defStyleAttr) {

    protected lateinit var termsTextView: TextView

    override fun resetSelection() {
        super.resetSelection()
        val size = resources.getDimension(R.dimen.dialogPadding)
        // getDimension already returns pixels, so the size is applied with the pixel unit to avoid
        // scaling it twice.
        thirdButton.titleTextView.setTextSize(COMPLEX_UNIT_PX, size)
        secondButton.titleTextView.setTextSize(COMPLEX_UNIT_PX, size)
    }

    override fun initViews() {
        orientation = VERTICAL
        val view = inflate(context, R.layout.purchase_details_view, this)
        bindViews(view)
    }

    override fun bindViews(view: View) {
        headerView = view.findViewById(R.id.paywall_header_view)
        detailsView = view.findViewById(R.id.paywall_details_view)
        bodyView = view.findViewById(R.id.paywall_body_view)
        footerView = view.findViewById(R.id.paywall_footer_view)
        firstButton = view.findViewById(R.id.paywall_first_button)
        secondButton = view.findViewById(R.id.paywall_second_button)
        thirdButton = view.findViewById(R.id.paywall_third_button)
        badgeView = view.findViewById(R.id.paywall_badge_view)
        termsTextView = view.findViewById<TextView>(R.id.paywall_terms_textview)!!
    }

    override fun setBody(body: CharSequence?) {
        // replace [•]
        val stringText: String? = body?.toString()
        // Each bullet becomes a check mark followed by two spaces. A null body is passed on as
        // null.
        val modifiedText: String? = stringText?.replace("\u2022", "\u2713  ")
        super.setBody(modifiedText)
    }

    open fun setTerms(terms: String?) {
        if (terms.isNullOrEmpty()) {
            // Null or empty terms hide the view, and GONE also frees its space in the layout.
            termsTextView.visibility = GONE
        } else {
            termsTextView.visibility = VISIBLE
            // LinkMovementMethod makes the links in the terms text respond to taps.
            termsTextView.movementMethod = LinkMovementMethod.getInstance()
            StringUtils.setLinkText(termsTextView, terms)
        }
    }
}
