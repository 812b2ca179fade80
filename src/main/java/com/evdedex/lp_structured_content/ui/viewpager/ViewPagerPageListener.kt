/*
 * Forwards each ViewPager scroll step to the structured-content container so it can follow
 * carousel movement. Other page events keep the default empty handling of
 * SimpleOnPageChangeListener.
 */
package com.evdedex.lp_structured_content.ui.viewpager

import androidx.viewpager.widget.ViewPager

import com.evdedex.lp_structured_content.ui.visitor.StructuredContentContainerOperations

/**
 * Listener for viewpager.
 * Catches events
 */
internal class ViewPagerPageListener(
        private val mStructuredContentContainerOperations: StructuredContentContainerOperations?
) : ViewPager.SimpleOnPageChangeListener() {

    companion object {
        private const val TAG = "ViewPagerPageListener"
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // The null-aware call means nothing is forwarded when the listener was built with a null
        // container.
        mStructuredContentContainerOperations?.onCarouselScrolled(position, positionOffset, positionOffsetPixels)
    }

}
