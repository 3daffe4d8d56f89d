/*
 * Holds the app's shared services on top of BaseBilling, most created lazily and reached through
 * read-only getters. init forces five of them to be built right after super.init. cache and
 * dataRepository stay unbuilt until first read. dimens, requestStore and eventBus are built
 * eagerly along with the object itself.
 */
package app.social

import android.annotation.SuppressLint
import app.billing.AbstractPurchaseSource
import app.billing3.BaseBilling
import app.cardquery.CardLanguageSettings
import app.cardquery.CardSearchQuery
import app.cardquery.TagPalette
import app.display.TopicSelection
import app.helper.RouteBinder
import com.quasadex.socialtags.helper.CardRepository
import fb.DataRepository
import livedata.DimensLiveData

@SuppressLint("StaticFieldLeak")
class SocialTagsApp : BaseBilling() {
    private val loaderLazy: CardSearchQuery by lazy { CardSearchQuery() }
    /**
     * Reading tagHelper builds publicLoader first, since the CardSearchQuery is passed into
     * CardRepository.
     */
    private val tagHelperLazy: CardRepository by lazy { CardRepository(publicLoader) }
    private val sessionLazy: TagPalette by lazy { TagPalette() }
    private val cardSettingsLazy: CardLanguageSettings by lazy { CardLanguageSettings() }
    private val cacheLazy: CharSubstitution by lazy { CharSubstitution() }
    /**
     * Reading loader builds tagHelper, and so publicLoader too, if they do not exist yet.
     */
    private val loaderLazy2: HashtagEditor by lazy { HashtagEditor(tagHelper, billingManager) }
    private val dataRepositoryLazy: DataRepository by lazy { DataRepository() }
    val dimens: DimensLiveData = DimensLiveData()
    val requestStore: TopicSelection = TopicSelection()
    val eventBus: RouteBinder<AbstractPurchaseSource> = RouteBinder()

    val publicLoader: CardSearchQuery
        get() = loaderLazy

    val tagHelper: CardRepository
        get() = tagHelperLazy

    val session: TagPalette
        get() = sessionLazy

    val cardSettings: CardLanguageSettings
        get() = cardSettingsLazy

    val cache: CharSubstitution
        get() = cacheLazy

    val loader: HashtagEditor
        get() = loaderLazy2

    val dataRepository: DataRepository
        get() = dataRepositoryLazy

    @SuppressLint("MissingSuperCall")
    override fun init() {
        super.init()
        // Each bare read only triggers its lazy initializer. Order is not critical, because
        // dependencies are created on demand; reading tagHelper would build publicLoader anyway.
        publicLoader
        tagHelper
        session
        cardSettings
        loader
    }
}
