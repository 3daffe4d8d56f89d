/*
 * Hosts a SearchView whose text field offers hashtag suggestions from NetworkSearchAdapter.
 * setupSearchView restyles the view once and keeps its inner text field; choosing a suggestion
 * goes through onItemClick, which turns either the header row (the typed query) or a listed
 * hashtag into a search. applySearch posts SearchStartedEvent and ShowItemsEvent on the default
 * EventBus and shows the query in the field. The typed text is saved on pause and put back after
 * resume.
 */
package com.quasadex.socialtags.view.activity

import android.app.SearchManager
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.graphics.drawable.DrawableCompat
import butterknife.BindView
import com.fenlavo.common.view.activity.AdsActivity
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.adapter.NetworkSearchAdapter
import events.SearchStartedEvent
import events.ShowItemsEvent
import app.loader.RequestLoader
import app.model2.Hashtag
import org.greenrobot.eventbus.EventBus
import graphics.DrawableUtils
import locator.ServiceLocator
import app.social.SocialTagsApp
import theme.ThemeChanger
import ui.UiHelpers
import ui.ViewUtils
import util.StringUtils

open class SearchActivity : AdsActivity(), AdapterView.OnItemClickListener {

    @BindView(R.id.main_search_view) lateinit var searchView: SearchView

    private val hashTagsAutoCompleteAdapter = NetworkSearchAdapter()

    private var searchTextView: AutoCompleteTextView? = null
    private var savedQuery: String? = null

    /**
     * The hint is three spaces with the search icon spanned over the middle one, so one space sits
     * on each side before the hint text. The icon is a square 1.2 times the field's text size in
     * pixels, truncated: for a 48 px text size it is 57 px (57.6 truncated).
     */
    private fun buildQueryHint(view: AutoCompleteTextView, @StringRes hint: Int): CharSequence {
        val hintText = StringUtils.resolve(hint)
        // The !! throws if the search drawable cannot be loaded.
        val drawable: Drawable = DrawableUtils.getDrawable(this, R.drawable.ic_search)!!
        DrawableCompat
            .setTint(drawable, ServiceLocator.get(SocialTagsApp::class.java).session.dividerColorA)
        drawable.setBounds(0, 0, (view.textSize * 1.2).toInt(), (view.textSize * 1.2).toInt())
        val builder = SpannableStringBuilder("   ")
        builder.setSpan(ImageSpan(drawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(hintText)
        return builder
    }

    /**
     * A null hashtag does nothing. For a picked list item (not the header) the app's loader also
     * takes its tags from the hashtag name; the keyboard is hidden before the events are posted
     * and again after the text is set.
     */
    private fun applySearch(fromHeader: Boolean, hashtag: Hashtag?) {
        hashtag?.run {
            UiHelpers.hideKeyboard(searchTextView)
            EventBus.getDefault().post(SearchStartedEvent())

            val query = name
            if (!fromHeader) {
                val hashtagEditor = ServiceLocator.get(SocialTagsApp::class.java).loader
                hashtagEditor.setTagsFromText(query)
            }

            EventBus.getDefault().post(ShowItemsEvent().withQuery(query, fromHeader))

            searchTextView?.setText(query)
            UiHelpers.hideKeyboard(searchTextView)
        }
    }

    /**
     * Only the first call does any work, since searchTextView is set at the end; if a step throws
     * first it stays null and the next call starts over.
     */
    protected fun setupSearchView(searchView: SearchView) {
        if (searchTextView == null) {
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))

            val palette = ServiceLocator.get(SocialTagsApp::class.java).session
            with(searchView.findViewById<View>(R.id.search_button) as ImageView) {
                setImageDrawable(UiHelpers.getDrawable(R.drawable.ic_search))
                setColorFilter(palette.menuIconColor)
            }

            (searchView.findViewById<View>(R.id.search_close_btn) as ImageView)
                .setColorFilter(palette.menuIconColor)

            val textView = searchView.findViewById<View>(R.id.search_src_text) as AutoCompleteTextView
            with(textView) {
                setTextColor(palette.iconColorB)
                textSize = 18f
                setHintTextColor(palette.dividerColorA)
                setAdapter(hashTagsAutoCompleteAdapter)
                imeOptions = EditorInfo.IME_ACTION_DONE
                setOnItemClickListener(this@SearchActivity)

                // Built after textSize is set to 18 sp, so the hint icon scales from that size.
                searchView.setQueryHint(buildQueryHint(this, R.string.hint_search))
            }

            // The anchor id comes from the text field and is looked up inside the search view;
            // when it is not found, no width listener is added.
            val dropDownAnchor = searchView.findViewById<View>(textView.dropDownAnchor)
            if (dropDownAnchor != null) {
                // Keeps the suggestions drop-down as wide as the screen minus the anchor's margin on both sides.
                dropDownAnchor.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    val location = IntArray(2)
                    dropDownAnchor.getLocationOnScreen(location)
                    // Example: anchor at x = 16 px, horizontal offset 0, display width 1080 px
                    // gives a drop-down width of 1080 − 32 = 1048 px.
                    val offset = location[0] + textView.dropDownHorizontalOffset
                    val size = Rect()
                    windowManager.defaultDisplay.getRectSize(size)
                    textView.setDropDownWidth(size.width() - offset * 2)
                }
            }

            // Focus is moved off the inner text field and onto the SearchView itself.
            textView.clearFocus()
            searchView.requestFocus()
            searchTextView = textView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        ThemeChanger().applyTheme(this)

        super.onCreate(savedInstanceState)
    }

    /**
     * For the header row the adapter's typed query is trimmed and searched only if the cache
     * config accepts it, as a Hashtag with count 0; otherwise the search view is hidden and the
     * null hashtag makes applySearch do nothing.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View, pos: Int, rowId: Long) {
        val headerSelected = hashTagsAutoCompleteAdapter.isHeader(pos)

        val hashtag: Hashtag?
        if (headerSelected) {
            val query = hashTagsAutoCompleteAdapter.query.trim().toString()
            hashtag = if (RequestLoader.transferConfig.cacheConfig.isValid(query)) {
                Hashtag(query, 0L)
            } else {
                ViewUtils.hide(searchView)
                null
            }
        } else {
            hashtag = hashTagsAutoCompleteAdapter.getItem(pos)
        }

        applySearch(headerSelected, hashtag)
    }

    override fun onPause() {
        super.onPause()
        // The saved text is written back into the field in onPostResume.
        savedQuery = searchTextView?.text.toString()
    }

    override fun onPostResume() {
        super.onPostResume()
        searchTextView?.setText(savedQuery)
    }
}
