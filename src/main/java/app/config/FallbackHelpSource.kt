/*
 * A HelpSection whose items ignore the stored locations and files: one item is built from the help
 * label, with an empty file name and null locations.
 */
package app.config

import app.sync.HelpContent
import com.quasadex.socialtags.R
import util.StringUtils

class FallbackHelpSource : HelpSection() {

    override fun buildItems(): List<HelpContent.Item> {
        val set = ArrayList<HelpContent.Item>()
        val frag = StringUtils.resource(R.string.helpTopic)
        val label = StringUtils.format(R.string.helpLabel, frag)

        set.add(
            HelpContent.Item(label, "", null, null)
        )

        return set
    }

}
