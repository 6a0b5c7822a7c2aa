/*
 * Horizontal scroll pane that passes every scroll change to one optional listener. The framework
 * applies the scroll first; the listener then gets the pane itself plus the new and old offsets,
 * so a caller can move a partner pane to match.
 */
package com.jalvebex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells its listener each time it scrolls, so that a partner pane can follow.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private OnHorizontalScrollViewListener mOnHorizontalScrollViewListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHorizontalScrollViewListener(OnHorizontalScrollViewListener l) {
        mOnHorizontalScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set the scroll still happens. Passing this lets one listener serve
        // several panes and tell them apart.
        if (mOnHorizontalScrollViewListener != null)
            mOnHorizontalScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }

    public interface OnHorizontalScrollViewListener {
        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
