/*
 * Maps a named words snippet to an ActiveAndroid table. saveSnippet encodes the name, encrypts the
 * JSON words and stamps the time, while getDecodedJson decrypts the stored text through the same
 * cipher path of the injected CryptoService.
 */
package com.quasadex.socialtags.data.database.model

import android.text.TextUtils
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import services.CryptoService
import di.Injector

@Table(name = "wrd_sni")
class WordsSnippet : BaseModel() {
    @Column(name = "name")
    private var name: String? = null

    @Column(name = "jan")
    private var json: String? = null

    @Column(name = "dd")
    private var date: Long = 0

    @JvmField
    val cryptoService: CryptoService = Injector.get(CryptoService::class.java)

    fun getDecodedJson(): String? {
        return cryptoService.storage().codec.cipher.decrypt(this.json)
    }

    // Stores the encoded name and encrypted words; ignored unless both are non-empty
    fun saveSnippet(snippetName: String?, jsonWords: String?) {
        if (TextUtils.isEmpty(snippetName) || TextUtils.isEmpty(jsonWords)) return

        this.name = cryptoService.nameEncoder().encode(snippetName)
        this.json = cryptoService.storage().codec.cipher.encrypt(jsonWords)
        // Epoch milliseconds; set only when both inputs passed the emptiness check.
        this.date = System.currentTimeMillis()

    }
}
