/*
 * Builds share text and writes it through StringUtils. shareText prepends lines to the current
 * text, while the tag methods replace it with a space-joined, shuffled set of hashtags.
 * shareModifiedTags fills the selectedTags list that shareTags reads. Calling shareFromConfig or
 * shareFromSocial directly reuses whatever selection is left from the previous call.
 */
package app.model2

import android.text.TextUtils
import util.StringUtils

class ShareTextBuilder {
    private val selectedTags: MutableList<Hashtag> = ArrayList()

    /**
     * Text and caption each add a line only when non-empty; text "a", caption null and current
     * text "x" give "a\nx".
     */
    fun shareText(text: String?, caption: String?) {
        val oldText = StringUtils.getText()
        val sb = StringBuilder()
        if (text != null && !text.isEmpty()) {
            sb.append(text)
            sb.append("\n")
        }
        if (caption != null && !caption.isEmpty()) {
            sb.append(caption)
            sb.append("\n")
        }
        sb.append(oldText)
        StringUtils.setText(sb.toString())
    }

    fun shareTags(it: TagSummaryMerger?) {
        // With nothing selected the shared text is cleared, even when a merger is given.
        if (selectedTags.isEmpty()) {
            StringUtils.clear()
        } else {
            var body = ""
            // The set drops repeated tags by Hashtag equality, and lets the merger's hashtag join
            // without appearing twice.
            val selected = HashSet(selectedTags)

            if (it != null) {
                if (it.name != null && !it.name!!.isEmpty()) {
                    body += it.name + " "
                }

                val hashtag = it.hashtag
                if (hashtag != null) {
                    selected.add(hashtag)
                }
            }

            val list: MutableList<Hashtag> = mutableListOf()
            list.addAll(selected)
            // Tag order is random on each call.
            list.shuffle()

            body += TextUtils.join(" ", list)
            StringUtils.setText(body)
        }
    }

    fun shareFromConfig(config: TagCounter) {
        // An uncounted config shares the selection with no name prefix and no extra hashtag.
        shareTags(if (!config.isCounted) {
            null
        } else {
            TagSummaryMerger().apply { accept(config) }
        })
    }

    fun shareFromSocial(social: AppShortcut, config: TagCounter) {
        shareTags(if (!config.isCounted) {
            null
        } else {
            TagSummaryMerger().apply {
                accept(social)
                accept(config)
            }
        })
    }

    fun shareModifiedTags(tags: List<Hashtag>?, config: TagCounter, modificator: Function1<in MutableList<Hashtag>, Unit>) {
        selectedTags.clear()

        if (tags != null && !tags.isEmpty()) {
            selectedTags.addAll(tags)
            // Removes the first occurrence of the config's own hashtag, so it comes back only
            // through the merger when the config is counted.
            selectedTags.remove(config.hashtag)

            // A throw from the modifier is ignored, and the list keeps any changes made before the
            // throw.
            try {
                modificator.invoke(selectedTags)
            } catch (th: Throwable) {
            }
        }

        shareFromConfig(config)
    }
}
