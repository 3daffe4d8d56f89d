/*
 * Stores locations, types and a translation as encrypted strings. Only the translation can be read
 * back, through getTranslation, which decrypts it and parses it into a LineSerializer.
 */
package com.quasadex.socialtags.data.database.model

import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import q9.AppAes
import wa.LineSerializer

@Table(name = "RcMnt")
class Recommendation: BaseModel()
{
    @Column(name = "lsc")
    var locationsEnc: String? = null

    @Column(name = "tpc")
    var typesEnc: String? = null

    @Column(name = "translation")
    var translationEnc: String? = null

    /**
     * The translation is decrypted and parsed again on every call. Nothing is cached.
     */
    fun getTranslation(appAes: AppAes): LineSerializer {
        val decrypted = appAes.decrypt(translationEnc)
        return LineSerializer.serializer.deserializeLine(decrypted)
    }
}
