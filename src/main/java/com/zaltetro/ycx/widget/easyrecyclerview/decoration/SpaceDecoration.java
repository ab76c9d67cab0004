/*
 * getItemOffsets reads each item's span index, span size and row from a GridLayoutManager; any
 * other manager is treated as one column. It then splits the space so every column gets the same
 * total inset and every gap between columns equals space. The flags are read on each layout pass,
 * so setters take effect on the next layout.
 */
package com.zaltetro.ycx.widget.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetro.ycx.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Equal space between the items of a vertical list or grid, and below each row. The outer left
 * and right edges get the space only with setPaddingEdgeSide(true), the top of the first row only
 * with setPaddingStart(true), and the footer row of a RecyclerArrayAdapter only with
 * setPaddingHeaderFooter(true).
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;
    private boolean paddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        this.paddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, for example one being removed, leaves outRect
        // untouched.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Only a RecyclerArrayAdapter can have a footer here: it is any position at or past
        // getCount().
        boolean footer = adapter instanceof RecyclerArrayAdapter
                && position >= ((RecyclerArrayAdapter) adapter).getCount();
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        boolean firstRow = position == 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            spanCount = gridManager.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            // Row membership uses the span group, so in a 3-column grid positions 0 to 2 all count
            // as the first row.
            firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;
        }
        if (footer && !paddingHeaderFooter) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Full-width items, including every item of a plain list, get the edge space on both sides
        // or none.
        if (spanSize == spanCount) {
            outRect.left = paddingEdgeSide ? space : 0;
            outRect.right = paddingEdgeSide ? space : 0;
        } else if (paddingEdgeSide) {
            // For example, with space 30 and 3 spans, columns get left and right insets of 30/10,
            // 20/20 and 10/30. Gaps between columns are 30, and each column's total is 40. One
            // column's right inset and the next column's left inset use the same product, so gaps
            // stay exactly space even when the division rounds.
            outRect.left = space - spanIndex * space / spanCount;
            outRect.right = (spanIndex + spanSize) * space / spanCount;
        } else {
            // For example, with space 30 and 3 spans, columns get 0/20, 10/10 and 20/0. Edges get
            // nothing, gaps are 30, and each column's total is 20.
            outRect.left = spanIndex * space / spanCount;
            outRect.right = space - (spanIndex + spanSize) * space / spanCount;
        }
        // Only the first row gets top space; every other row is spaced by the bottom inset of the
        // row above.
        outRect.top = paddingStart && firstRow ? space : 0;
        outRect.bottom = space;
    }
}
