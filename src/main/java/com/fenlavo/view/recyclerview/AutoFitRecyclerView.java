/*
 * Grid list that fits as many fixed-width columns as its measured width allows. It installs a
 * one-span GridLayoutManager at construction, reads a column width from the standard columnWidth
 * XML attribute or from setColumnWidth, and on each measure pass divides the measured width by
 * that column width to set the span count.
 */
package com.fenlavo.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitRecyclerView
        extends RecyclerView {

    private GridLayoutManager layoutManager;
    /**
     * Column width in pixels; at -1 or any other non-positive value the span count is left as it
     * was, starting at 1.
     */
    private int columnWidth = -1;

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = new int[]{android.R.attr.columnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Integer division rounds down and is clamped to one column; for example, 1000 px with
            // 300 px columns gives 3 spans, and 200 px gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        invalidate();
    }
}
