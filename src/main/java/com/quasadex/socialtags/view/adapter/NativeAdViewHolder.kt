/*
 * Loads the shared ad units into a newly created ad row and returns the row.
 */
package com.quasadex.socialtags.view.adapter

import adview.AdViewHolder
import android.view.View
import com.fenlavo.ads.model.AdUnit

class NativeAdViewHolder(view: View) : AdViewHolder(view) {
    fun load(adUnits: List<AdUnit>): AdViewHolder {
        adView.bindAds(adUnits).reloadAd()
        return this
    }
}
