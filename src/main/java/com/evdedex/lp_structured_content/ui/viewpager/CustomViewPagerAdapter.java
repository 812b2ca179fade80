/*
 * Turns each element of a list into one page of a ViewPager. instantiateItem builds the page view
 * with a fresh ViewBuilderVisitor, adds it to the container and returns that same view as the page
 * key, which is why isViewFromObject compares by identity and destroyItem can cast the key back to
 * a View. getPageWidth sizes every page as a fraction of the pager width. The visitor gets this
 * adapter as its page operation, so its image requests reach the container operations given to the
 * constructor through loadImage.
 */
package com.evdedex.lp_structured_content.ui.viewpager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evdedex.lp_structured_content.R;
import com.evdedex.lp_structured_content.data.model.elements.BaseElement;
import com.evdedex.lp_structured_content.ui.OnSCActionClickListener;
import com.evdedex.lp_structured_content.ui.visitor.NoOpStructuredContentContainerOperations;
import com.evdedex.lp_structured_content.ui.visitor.StructuredContentContainerOperations;
import com.evdedex.lp_structured_content.ui.visitor.ViewBuilderVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * View pager adapter for Structured Content carousel.
 * Convert each [BaseElement] to view.
 *
 */
public class CustomViewPagerAdapter extends PagerAdapter implements CustomViewPageOperation {

    /**
     * Handed to each page's visitor in place of the real container operations, so image loading
     * from pages is only reached through loadImage.
     */
    @NotNull private StructuredContentContainerOperations dummyStructuredContentContainerOperations = new NoOpStructuredContentContainerOperations();
    @NotNull private Context mContext;
    @NotNull private List<BaseElement> mElementList;
    @NotNull private OnSCActionClickListener mGlobalListener;
    @NotNull private StructuredContentContainerOperations mStructuredContentContainerOperations;

    /**
     * Utility method to return screen width.
     *
     * @return SC width in pixels
     */
    private int getWidthSize() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public CustomViewPagerAdapter(@NotNull Context context, @NotNull List<BaseElement> elementList, @NotNull StructuredContentContainerOperations structuredContentContainerOperations, @NotNull OnSCActionClickListener listener) {
        this.mContext = context;
        this.mElementList = elementList;
        this.mStructuredContentContainerOperations = structuredContentContainerOperations;
        this.mGlobalListener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mElementList.size();
    }

    /**
     * Return the width of each view pager's child as a percentage of the measured width of Carousel object.
     *
     * @param position - position of view pager's child
     * @return width percentage.
     */
    @Override
    public float getPageWidth(int position) {
        TypedValue typedValue;
        float defaultWidthRatio = 1.0f;
        float dimensionWidthRatio = 0;

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        float scaledDensity = displayMetrics.scaledDensity;

        typedValue = new TypedValue();
        // Passing true resolves resource references before the type check below.
        mContext.getResources().getValue(R.dimen.structured_content_width_percent, typedValue, true);
        // Any non-fraction value leaves the ratio at 0, so each page is 0.1 scaled by the font
        // scale.
        if (typedValue.type == TypedValue.TYPE_FRACTION) {
            dimensionWidthRatio = typedValue.getFraction(defaultWidthRatio, defaultWidthRatio);
        }
        float widthSize = getWidthSize();
        // Multiplying by the screen width and dividing by it again on return cancels out, leaving
        // the resource fraction itself.
        float widthRatio = dimensionWidthRatio * widthSize;

        // Ratio plus a fixed 0.1 margin, scaled by the font scale (scaledDensity / density)
        return (widthRatio / widthSize + 0.1f) * scaledDensity / density;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new visitor per page keeps each page's content description builder separate.
        ViewBuilderVisitor viewBuilderVisitor = new ViewBuilderVisitor(mContext, mGlobalListener, dummyStructuredContentContainerOperations, null);
        viewBuilderVisitor.setCustomViewPageOperation(this);
        mElementList.get(position).accept(viewBuilderVisitor);
        container.addView(viewBuilderVisitor.getViewGroup());
        // The returned view is the page key that isViewFromObject and destroyItem rely on.
        return viewBuilderVisitor.getViewGroup();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void loadImage(@NotNull ImageView view, @NotNull String resource) {
        if (mStructuredContentContainerOperations != null) {
            mStructuredContentContainerOperations.startImageLoading(view, resource);
        }
    }

}
