/*
 * Vertical counterpart of the horizontal pane. After the framework scrolls, the view and its new
 * and old offsets go to the one registered listener, if any.
 */
package com.jalvebex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener each time it scrolls, so that a partner pane can follow.
 */
public class MyScrollView extends ScrollView {

    private OnScrollViewListener mOnScrollViewListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener l) {
        // A later call replaces the earlier listener, and null turns the forwarding off.
        mOnScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mOnScrollViewListener != null)
            mOnScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }

    public interface OnScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
