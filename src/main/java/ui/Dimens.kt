package ui

/**
 * Sizes in pixels by name ("status_bar_height", "bottom_view_height", …); an unknown name is 0.
 */
class Dimens(internal val sizes: Map<String, Int>) {

    operator fun get(name: String): Int = sizes[name] ?: 0
}
