/*
 * Stores a category section whose topics are one encrypted, comma-separated string. Its list cells
 * are those topics with a language label in front. Each read of topics decrypts the string again,
 * using the AppAes from the service locator, and setTopics encrypts the whole string it is given.
 * startIndex and endIndex start at -1, and reset sets them back to -1.
 */
package com.quasadex.socialtags.data.database.model

import a9.ServiceLocator
import android.text.TextUtils
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import eb.Section
import fb.AppContainer
import ga.Topic
import ia.Cell
import ia.SectionItem
import p9.LanguageNames
import q9.AppAes

/**
 * Holds the encrypted topics of a category section.
 * When there are topics, the items start with a language item.
 */
@Table(name = "Section")
class SectionModel() : BaseModel(), Section
{
    @Column(name = "language")
    var language: String? = null

    @Column(name = "tpcs")
    private var topicsStringEnc: String? = null

    @Column(name = "RcMnt")
    var recommendation: Recommendation? = null

    @Column(name = "Category")
    var category: Category? = null

    // Looked up through the service locator on every access. Nothing is stored.
    private val appAes: AppAes
        get() = (ServiceLocator.core() as AppContainer).data.encryption.appAes

    override var startIndex = -1
    override var endIndex = -1
    override fun reset() {
        startIndex = -1
        endIndex = -1
    }

    val languageItem: SectionItem
        get() {
            val lang = LanguageNames.displayName(language)
            return SectionItem(lang, 1)
        }

    // Built lazily on first access. Calling setTopics later does not change the cells already
    // built.
    override val items: List<Cell> by lazy {
        val items = ArrayList<Cell>()
        items.addAll(topics)
        // With no topics the list stays empty and gets no language item.
        if (items.size > 0) {
            items.add(0, languageItem)
        }
        items
    }

    val topics: List<Topic>
        get() {
            val items: MutableList<Topic> = ArrayList()
            val s = appAes.decrypt(topicsStringEnc)
            // A null or empty decrypted string gives an empty list.
            if (!TextUtils.isEmpty(s)) {
                val topics: Array<String> = TextUtils.split(s, ",")
                for (topic in topics) {
                    // Every space is removed, not just the ones at the ends. For example, " sunset
                    // beach" becomes "sunsetbeach".
                    val topicNoSpace: String = Regex(" ").replace(topic, "")
                    items.add(Topic(topicNoSpace))
                }
            }
            return items
        }

    fun setTopics(topics: String?) {
        topicsStringEnc = appAes.encrypt(topics)
    }
}
