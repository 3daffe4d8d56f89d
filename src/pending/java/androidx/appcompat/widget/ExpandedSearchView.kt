/*
 * A search box that opens already expanded, takes its colors from the app theme, and passes what
 * is typed to a SearchDelegate that exposes it as LiveData. The init block restyles the icons and
 * the text field, limits input to 39 characters, expands the view, clears focus, and adds
 * searchable info when an activity is found. It then attaches the delegate with 500. The delegate
 * is started when the view is attached to a window and stopped when it is detached.
 */
package androidx.appcompat.widget

import a9.ServiceLocator
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.R
import androidx.lifecycle.LiveData
import bb.ColorTheme
import fa.SearchDelegate
import fb.AppContainer
import oa.ActivityTracker
import qa.ViewUtils

class ExpandedSearchView(context: Context, attrs: AttributeSet?) : SearchView(context, attrs) {

    private val theme: ColorTheme = ServiceLocator.get(AppContainer::class.java).theme
    private val searchDelegate = SearchDelegate()
    private val searchIcon: ImageView

    fun setQueryText(text: CharSequence) {
        mSearchSrcTextView.setText(text)
    }

    fun getSearchData(): LiveData<String> {
        return searchDelegate.searchData
    }

    fun getSearchQuery(): String {
        return mSearchSrcTextView.text.toString()
    }

    fun setSearchQuery(str: String) {
        // The listener is cleared first, so the text set below is not reported to the previous
        // listener. Attach is then called again with the same argument as in init.
        setOnQueryTextListener(null)
        mSearchSrcTextView.setText(str)
        searchDelegate.attach(this, 500)
    }

    init {
        searchIcon = findViewById(R.id.search_mag_icon)
        searchIcon.setImageResource(com.quasadex.socialtags.R.drawable.ic_search)
        searchIcon.setColorFilter(theme.iconColor)

        mCloseButton.setColorFilter(theme.iconColor)
        mVoiceButton.setColorFilter(theme.iconColor)

        mSearchSrcTextView.setTextColor(theme.textColor)
        mSearchSrcTextView.textSize = 18.0f
        mSearchSrcTextView.setHintTextColor(theme.hintColor)
        // A value of 6 is the IME_ACTION_DONE action, so the keyboard shows a done key.
        mSearchSrcTextView.imeOptions = 6
        mSearchSrcTextView.filters = arrayOf(InputFilter.LengthFilter(39))
        queryHint = resources.getString(android.R.string.search_go)
        // onActionViewExpanded opens the view. clearFocus follows it so the field does not take
        // focus when the view is built.
        onActionViewExpanded()
        clearFocus()

        // Searchable info is only set if an activity can be found from this view. If none is
        // found, the iconified default is left unchanged.
        val activity: Activity? = ActivityTracker.getActivity(this)
        if (activity != null) {
            val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            setSearchableInfo(searchManager.getSearchableInfo(activity.componentName))
            setIconifiedByDefault(false)
        }
        searchDelegate.attach(this, 500)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        searchDelegate.start()
    }

    override fun onDetachedFromWindow() {
        // Stop runs before super, the reverse of the attach order, where start runs after super.
        searchDelegate.stop()
        super.onDetachedFromWindow()
    }

    override fun onCloseClicked() {
        super.onCloseClicked()
        // The keyboard is hidden after the default close handling has run.
        ViewUtils.hideKeyboard(mSearchSrcTextView)
    }
}
