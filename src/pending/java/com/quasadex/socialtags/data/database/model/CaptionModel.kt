/*
 * A stored caption whose text is kept encrypted in textEnc, along with its type, language, custom
 * flag, date and favorite flag. It also acts as a list item with view type 9 and a checked state.
 */
package com.quasadex.socialtags.data.database.model

import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import ga.CaptionItem

@Table(name = "cptn")
class CaptionModel: BaseModel, CaptionItem
{
    @Column(name = "text")
    lateinit var textEnc: String

    @Column(name = "type")
    lateinit var type: String

    @Column(name = "language")
    lateinit var language: String

    @Column(name = "custom")
    private var isCustom = false

    @Column(name = "dd")
    private var date: Long? = null

    @Column(name = "favorite")
    override var isFavorite = false

    // A no-argument constructor, which ActiveAndroid needs to create instances when it loads rows.
    constructor() {}

    constructor(type: String, language: String, textEnc: String) {
        this.type = type
        this.language = language
        this.textEnc = textEnc
    }

    // Returns the plain text field, not textEnc, so it stays empty until text is assigned.
    override val name: String
        get() = text

    override fun getViewType(): Int {
        return 9
    }

    // This field has no Column annotation, so the checked state is held only in memory.
    private var checkedState = false
    override var isChecked:Boolean
        get() = checkedState
        set(value) {
            checkedState = value
         }

    override var text: String = ""

}
