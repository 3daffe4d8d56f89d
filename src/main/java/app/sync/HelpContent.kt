package app.sync

/**
 * Where the help videos live: a directory URL and/or a storage container, and the file names.
 */
interface HelpContent {
    var directoryUrl: String?
    var frbUrl: String?
    var files: List<String>?

    /**
     * True without any URL or without file names, the same test buildItems makes.
     */
    val isEmpty: Boolean
        get() = (directoryUrl.isNullOrEmpty() && frbUrl.isNullOrEmpty()) || files.isNullOrEmpty()

    /**
     * One help video: its title, file name and where to fetch it.
     */
    class Item(val title: CharSequence, val name: String, val directory: String?, val container: String?)
}
