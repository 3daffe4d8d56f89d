/*
 * Flexbox layout manager whose generateLayoutParams always returns
 * FlexboxLayoutManager.LayoutParams, converting whatever params object it receives.
 */
package com.quasadex.socialtags.presentation.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

class SafeFlexboxLayoutManager : FlexboxLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        // All branches call the same constructor name, but Kotlin resolves the overload from each
        // branch's smart-cast type, so Flexbox, RecyclerView and margin params reach their
        // matching copy constructors and anything else takes the plain ViewGroup.LayoutParams one.
        return when (lp) {
            is FlexboxLayoutManager.LayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            is RecyclerView.LayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            is ViewGroup.MarginLayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            else -> FlexboxLayoutManager.LayoutParams(lp)
        }
    }
}
