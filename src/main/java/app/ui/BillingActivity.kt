/*
 * Paywall screen that shows one product card from the billing view model and a terms-and-policy
 * line, and forwards buy requests back to the view model. onCreate must run setupViews before
 * setupViewModel and setupTerms. The purchase observer and setupTerms both write to payWallView, a
 * lateinit that setupViews assigns. The inherited checker observers are turned off, and the screen
 * closes itself when products are missing or cannot be bound, or when the view model reports
 * enabled as false.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import com.fenlavo.billing.widget.BaseProductView
import com.fenlavo.billing.widget.PurchaseDetailsView
import com.fenlavo.common.view.viewmodel.BillingViewModel
import consent.ConsentManager
import app.billing2.CardAction
import app.billing2.ProductCard
import com.quasadex.socialtags.R
import util.ListUtils
import util.StringUtils

open class BillingActivity : BaseCheckerActivity(), BaseProductView.OnBuyRequestListener {

    private var billingViewModel: BillingViewModel? = null

    protected lateinit var payWallView: PurchaseDetailsView

    /**
     * Only the card stored under key 4 is shown. If the array is empty, that key holds no card, or
     * bindContent returns false, the activity finishes; for example, an array holding only key 2
     * ends in finish().
     */
    protected open fun verifyPurchases(data: SparseArray<ProductCard>?) {
        if (ListUtils.isEmpty(data)) { finish() }
        val iap = data!!.get(4)
        if (iap == null) {
            finish()
        } else {
            if (!payWallView.bindContent(iap)) { finish() }
        }
    }

    open fun setupTerms() {
        val composer = ConsentManager.getInstance()
        val disclosure = composer.callback.termsInfo()
        val conditionsTitle = StringUtils.getString(R.string.conditionsTitle)
        val policyTitle = StringUtils.getString(R.string.policyTitle)
        val conditionsLink = disclosure.subtitle
        val policyLink = disclosure.title
        // An empty link string counts as absent, so it yields a null tag rather than an anchor
        // with an empty href.
        val policyTag = policyLink?.let { if (it.isEmpty()) null else "<a href=\"$it\">$policyTitle</a>" }
        val conditionsTag = conditionsLink?.let { if (it.isEmpty()) null else "<a href=\"$it\">$conditionsTitle</a>" }
        // When both links exist, policy comes first, e.g. "<a…>Policy</a>&nbsp;&nbsp; •
        // &nbsp;&nbsp;<a…>Terms</a>". With only one, that tag is used alone; with none, null is
        // passed to setTerms.
        val join = when {
            policyTag.isNullOrEmpty() and conditionsTag.isNullOrEmpty() -> null
            conditionsTag.isNullOrEmpty() -> policyTag
            policyTag.isNullOrEmpty() -> conditionsTag
            else -> "${policyTag}&nbsp;&nbsp; \u2022 &nbsp;&nbsp;${conditionsTag}"
        }
        payWallView.setTerms(join)
    }

    protected open fun setupViewModel() {
        // billingViewModel stays null until this runs, so onActivityResult and onBuyRequest rely
        // on onCreate having called setupViewModel.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        lifecycle.addObserver(billingViewModel!!)
        billingViewModel!!.purchases.observe(this) { data -> verifyPurchases(data) }
        billingViewModel!!.errors.observe(this) { error ->
            if (error != null) {
                showError(error)
            }
        }
        billingViewModel!!.messages.observe(this) { message ->
            if (message != null) {
                showMessage(message)
            }
        }
        // Only an explicit false closes the paywall; null and true are ignored.
        billingViewModel!!.enabled.observe(this) { value ->
            if (value == false) {
                finish()
            }
        }
    }

    protected open fun setupViews() {
        findViewById<ImageButton>(R.id.closeButton)!!.setOnClickListener { finish() }
        payWallView = findViewById<PurchaseDetailsView>(R.id.paywallPurchaseView)!!
        payWallView.setBuyRequest(this)
    }

    override fun observeViewModel() {
        // the paywall does not observe the checker view model
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        billingViewModel!!.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.paywall)
        setupViews()
        setupViewModel()
        setupTerms()
    }

    override fun onBuyRequest(action: CardAction?) {
        billingViewModel!!.buyProduct(action, this)
    }

    companion object
}
