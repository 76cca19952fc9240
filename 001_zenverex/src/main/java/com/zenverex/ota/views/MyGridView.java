/*
 * GridView whose onMeasure always replaces the height spec with the largest AT_MOST size. It
 * therefore reports the height of all its rows instead of a scrollable window, whatever its parent
 * is.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

  public MyGridView(Context context) {
    super(context);
  }

  public MyGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measure at full content height so all rows are shown
    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
    // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
    // MeasureSpec. Unlike CustomListView, this applies without checking the parent.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
