/*
 * Moves a child with ViewDragHelper inside this FrameLayout's bounds and remembers the last
 * position in mLeft and mTop. Both dragging and layout clamp and store that position, then report
 * it, so the listener hears every move and every relayout.
 */
package com.jaltelio.videoeditor.view.view_drag_helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * Lets its child be dragged inside it and reports the child's left and top, relative to this layout,
 * through {@link OnTouchEventText}. The child keeps its place when the layout is laid out again.
 */
public class DragViewGroup extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private OnTouchEventText mOnTouchEventText;
    /**
     * The first child's last left and top, kept across relayouts.
     */
    private int mLeft, mTop;

    public DragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Any child under the pointer may be dragged; ViewDragHelper picks the topmost
                // one.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the child fully inside. With a 300-wide layout and a 30-wide child, left
                // stays in 0..270, so 290 becomes 270; a child wider than the layout stays at 0.
                return Math.max(0, Math.min(left, getWidth() - child.getWidth()));
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                return Math.max(0, Math.min(top, getHeight() - child.getHeight()));
            }

            @Override
            public void onViewPositionChanged(@NonNull View child, int left, int top, int dx, int dy) {
                mLeft = left;
                mTop = top;
                report();
            }
        });
    }

    public void setOnTouchEventText(OnTouchEventText onTouchEventText) {
        mOnTouchEventText = onTouchEventText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the move and up events of a gesture coming here after the down.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the child by its gravity, which undoes any drag, so the saved
        // position is applied again below.
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Clamped again because the layout or the child may have changed size since the drag.
            mLeft = Math.max(0, Math.min(mLeft, getWidth() - child.getWidth()));
            mTop = Math.max(0, Math.min(mTop, getHeight() - child.getHeight()));
            child.offsetLeftAndRight(mLeft - child.getLeft());
            child.offsetTopAndBottom(mTop - child.getTop());
            // The listener also gets the position after each layout, including 0, 0 before any
            // drag.
            report();
        }
    }

    private void report() {
        if (mOnTouchEventText != null) {
            mOnTouchEventText.onX(mLeft);
            mOnTouchEventText.onY(mTop);
        }
    }

    public interface OnTouchEventText {
        void onX(int x);

        void onY(int y);
    }
}
