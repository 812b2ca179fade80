package com.evdedex.lp_structured_content.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * It aligns the height of the view pager by the maximum height element on the list.
 *
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only UNSPECIFIED and AT_MOST heights are recomputed; an EXACTLY height from the parent
        // passes straight through to the single super call at the end.
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Unspecified means that the ViewPager is in a ScrollView WRAP_CONTENT.
        // At Most means that the ViewPager is not in a ScrollView WRAP_CONTENT.
        if (mode == View.MeasureSpec.UNSPECIFIED || mode == View.MeasureSpec.AT_MOST) {
            // super has to be called in the beginning so the child views can be initialized.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // getAdapter() is dereferenced for every child, so an adapter must be set before a
                // measure with a non-exact height, or this throws.
                float relPageWidth = getAdapter().getPageWidth(i);
                // Each child width is the pager's inner width times the adapter's page fraction,
                // e.g. 1000 px wide with 20 px padding on each side and a fraction of 0.8 gives
                // 768 px.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        (int) ((this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight()) * relPageWidth),
                        View.MeasureSpec.getMode(widthMeasureSpec)
                );

                // Children get an UNSPECIFIED height so each reports its natural height and is not
                // capped by the pager's own height limit.
                child.measure(childWidthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }

            // The tallest child's height becomes an EXACTLY spec; with no children it is 0 and the
            // pager collapses.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
