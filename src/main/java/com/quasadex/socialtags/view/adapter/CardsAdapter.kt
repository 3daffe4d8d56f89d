/*
 * Shows a list of SelectableItem rows in a RecyclerView, with each item's type choosing the row
 * kind: type 0 gets a CardViewHolder filled through setCard, and type 1 gets a native ad row. The
 * two ad units are built once in init from keyStore values and handed to every ad row as it is
 * created, which binds and reloads them. Each ad row gets a listener at bind time that shows the
 * ad view when it loads and hides it on error -2. setItems replaces the whole list and redraws
 * everything.
 */
package com.quasadex.socialtags.view.adapter

import adconfig.NativeAdConfig
import adview.AdViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenlavo.ads.model.AdType
import com.fenlavo.ads.model.AdUnit
import com.fenlavo.ads.model.AdsError
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.adapter.viewholder.CardViewHolder
import core.AdListener
import locator.ServiceLocator
import app.model2.SelectableItem

class CardsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by setItems, so it is never null and is empty when given null or empty
     * input.
     */
    private var items: List<SelectableItem> = ArrayList()
    /**
     * Filled once in init, with the first unit before the second, then shared by every ad row the
     * adapter creates.
     */
    private val adUnits = mutableListOf<AdUnit>()

    init {
        val admobAd = NativeAdConfig.Admob.create().setLayout(R.layout.view_item_nativead_admob)
        admobAd.options().setEnabled(false)

        val yandexAd = NativeAdConfig.Yandex.create().setLayout(R.layout.view_item_nativead_yandex)

        val config = ServiceLocator.get().keyStore

        // config.placements may be null, and orEmpty turns that into an empty vararg, so the unit
        // is then built with config.shareText alone.
        val admobUnit = AdUnit(
            AdType.ADMOB,
            admobAd,
            config.shareText,
            *config.placements.orEmpty()
        )

        val yandexUnit = AdUnit(
            AdType.YANDEX,
            yandexAd,
            config.shareTextAlt
        )

        adUnits.add(admobUnit)
        adUnits.add(yandexUnit)
    }

    fun getItem(position: Int): SelectableItem {
        return items[position]
    }

    fun setItems(items: List<SelectableItem>?) {
        // toMutableList makes a new list, so later changes to the caller's list do not reach the
        // adapter until setItems is called again.
        this.items = if (items.isNullOrEmpty()) ArrayList() else items.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only types 0 and 1 are handled by onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.vh_item_layout, parent, false)
                holder = CardViewHolder(itemView)
            }
            1 -> {
                val itemView = AdViewHolder.createView(parent)
                holder = NativeAdViewHolder(itemView)
                    .load(adUnits)
            }
            else -> holder = null
        }
        // Any other view type leaves holder null, so this throws a NullPointerException.
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below relies on the holder having been created for the same type that this
        // position reports now.
        val type = getItem(position).type
        when (type) {
            0 -> {
                val item = getItem(position)
                (holder as CardViewHolder).apply {
                    itemCardView.setCard(item)
                }
            }
            1 -> (holder as AdViewHolder).apply {
                // A fresh listener tied to this holder is built on every bind.
                adView.setAdEventListener(AdRowListener(holder))
                onBind()
            }
        }
    }

    private class AdRowListener(private val holder: AdViewHolder) : AdListener() {
        override fun onError(adsError: AdsError) {
            // Only error code -2 hides the row, and other errors leave visibility as it is; a
            // later onLoaded makes the row visible again.
            if (adsError.code == -2) {
                holder.adView.visibility = View.GONE
            }
        }

        override fun onLoaded() {
            holder.adView.visibility = View.VISIBLE
        }
    }
}
