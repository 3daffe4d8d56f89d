/*
 * Pager for intro images whose height follows its content. When the parent gives a loose height,
 * each page is measured with no height limit, and the tallest height becomes an exact height spec.
 * The init block gives it square layout params sized to the screen width, attaches its own adapter
 * and sets the scroll speed. setDrawables replaces the adapter's list and then notifies the
 * adapter.
 */
package com.fenlavo.onboarding.view.widget.intro

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import pager.BaseViewPager
import model.ImageItem
import adapter.ImagePagerAdapter

/**
 * Square pager showing intro images, wrapping its height to the tallest page.
 */
class ImagesViewPager(context: Context, attrs: AttributeSet?) : BaseViewPager(context, attrs) {

    val imagesAdapter = ImagePagerAdapter()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        var mode = MeasureSpec.UNSPECIFIED
        // With EXACTLY mode the given height is kept as it is, and the children are not measured
        // here.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ||
            MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
        ) {
            // Measure the pages unconstrained and use the tallest one as the exact height
            super.onMeasure(widthMeasureSpec, heightSpec)
            var height = 0
            val multipleTimes = childCount
            for (i in 0 until multipleTimes) {
                val child = getChildAt(i)
                // Example: pages measuring 300 and 420 px tall give an exact spec of 420; with no
                // children the height stays 0.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, mode))
                val h = child.measuredHeight
                if (h > height) height = h
            }
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    init {
        context.resources.displayMetrics.apply {
            val px = widthPixels
            // Width and height both equal widthPixels, so a screen 1080 px wide gives params of
            // 1080 by 1080.
            layoutParams = ViewGroup.LayoutParams(px, px)
            invalidate()
        }

        adapter = this.imagesAdapter
        measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setSmoothScrollSpeed(500)
    }

    fun setDrawables(drawables: List<ImageItem>) {
        imagesAdapter.drawables = drawables
        imagesAdapter.notifyDataSetChanged()
        imagesAdapter.onDrawablesChanged()
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
