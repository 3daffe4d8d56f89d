/*
 * A saved, named JSON payload with its save time. The name is encrypted with the device cipher and
 * the JSON with AppAes. Only the JSON can be read back, through getJson.
 */
package com.quasadex.socialtags.data.database.model

import a9.ServiceLocator
import android.text.TextUtils
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import fb.AppContainer
import java.util.concurrent.TimeUnit

@Table(name = "sni")
class Snippet: BaseModel()
{
    @Column(name = "name")
    private var name: String? = null

    @Column(name = "jan")
    private var json: String? = null

    /**
     * This starts at 0, so a snippet that was never saved counts as expired.
     */
    @Column(name = "dd")
    private var date = 0L

    private val core = ServiceLocator.get(AppContainer::class.java)

    fun getJson(): String? {
        return core.data.encryption.appAes.decrypt(json)
    }

    fun isExpired(): Boolean {
        // This compares whole days since the epoch, not 24-hour spans. Saved on day 100, it is
        // expired on day 116 (diff 16) but not on day 115.
        val diff = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toDays(date)
        return diff > 15
    }

    fun save(name: String?, json: String?) {
        // If the name or the JSON is null or empty, nothing changes, including the date.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(json)) {
            this.name = core.deviceCipher.encrypt(name)
            this.json = core.data.encryption.appAes.encrypt(json)
            date = System.currentTimeMillis()
        }
    }
}
