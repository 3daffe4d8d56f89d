package app.config

import app.sync.HelpContent
import res.StringIds
import util.StringUtils

class FallbackHelpSource : HelpSection() {

    override fun buildItems(): List<HelpContent.Item> {
        val set = ArrayList<HelpContent.Item>()
        val frag = StringUtils.resource(StringIds.helpTopic)
        val label = StringUtils.format(StringIds.helpLabel, frag)

        // Always a single item with an empty file name and no URLs, whatever directoryUrl, frbUrl
        // or files hold.
        set.add(
            HelpContent.Item(label, "", null, null)
        )

        return set
    }

}
