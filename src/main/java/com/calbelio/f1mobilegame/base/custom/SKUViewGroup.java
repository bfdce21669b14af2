/*
 * Flow layout with margins. onMeasure and onLayout walk the children with the same row-break rule,
 * so the measured height matches the rows that are laid out. GONE children are skipped in both
 * passes. The casts to MarginLayoutParams rely on the layout-params overrides at the end.
 */
package com.calbelio.f1mobilegame.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: children go left to right and wrap to a new row when the width runs out. With
 * setMaxLines, children past the last allowed row are neither measured into the height nor laid out.
 */
public class SKUViewGroup extends ViewGroup {

    /**
     * Rows allowed; the default is effectively unlimited.
     */
    private int maxLines = Integer.MAX_VALUE;

    public SKUViewGroup(Context context) {
        super(context);
    }

    public SKUViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SKUViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Room for one row; an unbounded width never wraps.
        int lineLimit = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lines == 0 forces the first visible child to open row one. With lineLimit 300 and
            // children 120, 120 and 100 wide, the first two share a row at 240, and 240 + 100 =
            // 340 > 300 opens row two.
            if (lines == 0 || lineWidth + childWidth > lineLimit) {
                // The check comes before a row is opened. With maxLines 2, the child that would
                // open row three stops the loop, so neither it nor any later child adds height.
                // With maxLines 0 only the padding is measured.
                if (lines == maxLines) {
                    break;
                }
                // Adds the height of the row just finished; when row one opens, lineHeight is
                // still 0.
                height += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // The widest row, margins included, sets the content width.
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        // The last row is never closed by a break inside the loop, so its height is added here.
        height += lineHeight;
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize takes the exact size under EXACTLY and caps the wanted size under AT_MOST.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is this view's width, so the limit is the content's right edge in local
        // coordinates. With left starting at paddingLeft, this is the same room as onMeasure's
        // width minus both paddings.
        int lineLimit = r - l - getPaddingRight();
        int lines = 0;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (lines == 0 || left + childWidth > lineLimit) {
                if (lines == maxLines) {
                    // This child and all after it would start rows past the limit: not shown.
                    for (int j = i; j < getChildCount(); j++) {
                        // A zero-size box hides each remaining child while keeping it in the
                        // group; GONE ones are included.
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    break;
                }
                // Row one starts at paddingTop; each later row starts below the previous row's
                // tallest child.
                if (lines > 0) {
                    top += lineHeight;
                }
                lines++;
                left = getPaddingLeft();
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            // The row height includes vertical margins, so the next row clears the tallest child's
            // bottom margin.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain LayoutParams makes addView convert them through
        // generateLayoutParams(LayoutParams), so the casts in measure and layout do not fail.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
