package com.zalnotor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

// SKELETON: signatures only; to be written.
public class SlidingDrawer extends ViewAnimator {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) { }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) { }
}
