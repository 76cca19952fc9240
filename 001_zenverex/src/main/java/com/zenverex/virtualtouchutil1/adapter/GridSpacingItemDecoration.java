/*
 * Adds even gaps between the cells of a grid with spanCount columns, working out each cell's
 * offsets from its adapter position alone. With includeEdge the outer edges also get the full
 * spacing. Without it, only the inner gaps do.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Left and right shares add up to spacing at each column boundary. With spanCount 3
            // and spacing 30, column 0 gets left 30 and right 10, and column 1 gets left 20 and
            // right 20.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges, column 0 gets left 0 and the last column gets right 0. With spanCount
            // 3 and spacing 30, column 1 gets left 10 and right 10.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
