/*
 * A two-child ViewAnimator whose own click listener flips between the children and then calls the
 * open or close listener for the new state. Either listener may be left unset, and an unset one is
 * skipped.
 */
package com.zalnotor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * The side switch: child 0 shows while closed (the Arabic side), child 1 while open. A tap
 * toggles it and tells the listener; setDisplayedChild from code tells none.
 */
public class SlidingDrawer extends ViewAnimator {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One minus the index turns 0 into 1 and 1 into 0.
                setDisplayedChild(1 - getDisplayedChild());
                // Checked after the switch, so child 1 showing means the drawer has just opened.
                if (getDisplayedChild() == 1) {
                    if (openListener != null) {
                        openListener.onDrawerOpened();
                    }
                } else if (closeListener != null) {
                    closeListener.onDrawerClosed();
                }
            }
        });
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }
}
