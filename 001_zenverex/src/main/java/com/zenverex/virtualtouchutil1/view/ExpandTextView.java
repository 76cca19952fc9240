package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text that shows a few lines until it is unfolded. */
public class ExpandTextView extends TextView {
    private int foldedLines = 1;
    private boolean showingMore = false;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the text with its greatest width (dp) and the lines shown while folded. */
    public void setText(CharSequence text, float maxWidthDp, int lines) {
        foldedLines = Math.max(1, lines);
        setMaxWidth((int) (maxWidthDp * getResources().getDisplayMetrics().density));
        setText(text);
        showMoreContent(showingMore);
    }

    public void showMoreContent(boolean more) {
        showingMore = more;
        setMaxLines(more ? Integer.MAX_VALUE : foldedLines);
    }

    public boolean getIsShowMoring() {
        return showingMore;
    }
}
