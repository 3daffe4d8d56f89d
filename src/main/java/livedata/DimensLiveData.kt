package livedata

import android.content.Context
import androidx.lifecycle.MutableLiveData
import ui.Dimens

/**
 * The measured sizes of the main window (status bar, bars, display), for the screens that pad
 * their content by them.
 */
class DimensLiveData : MutableLiveData<Dimens>() {

    /**
     * Changes some sizes and keeps the others; save() hands the new sizes to the observers.
     */
    fun edit(): Editor = Editor(HashMap(value?.sizes ?: emptyMap()))

    inner class Editor(private val sizes: MutableMap<String, Int>) {

        fun put(name: String, px: Int): Editor = apply { sizes[name] = px }

        fun putStatusBarHeight(context: Context): Editor = put("status_bar_height", systemDimen(context, "status_bar_height"))

        fun putNavigationBarHeight(context: Context): Editor = put("navigation_bar_height", systemDimen(context, "navigation_bar_height"))

        fun putScreenSize(context: Context): Editor = apply {
            val metrics = context.resources.displayMetrics
            sizes["display_width"] = metrics.widthPixels
            sizes["display_height"] = metrics.heightPixels
        }

        fun save() {
            value = Dimens(sizes)
        }

        private fun systemDimen(context: Context, name: String): Int {
            val id = context.resources.getIdentifier(name, "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }
}
