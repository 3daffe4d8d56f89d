package consent

/**
 * The app's terms as the onboarding and the paywall show them: the privacy policy (title) and
 * the terms of use (subtitle) links, under a heading.
 */
abstract class TermsInfo {

    abstract val title: String

    abstract val subtitle: String

    abstract fun getArTitle(): String
}
