/*
 * Adds gutters around grid cells so that every column gets the same total horizontal inset, with
 * optional outer edges. For spanCount 3 and spacing 30 with includeEdge, the columns get
 * left/right insets of 30/10, 20/20 and 10/30, each 40 in total. Without edges they get 0/20,
 * 10/10 and 20/0, each 20. The column is taken as position % spanCount, which holds only when
 * every item takes one span.
 */
package com.zenverex.gameworld.adapter;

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
            // Multiplying before dividing keeps integer truncation to a single step per side.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Without edges the first row gets no top gap, and every later row gets spacing above
            // it to separate it from the row before.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
