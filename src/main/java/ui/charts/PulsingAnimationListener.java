/*
 * Animator update listener that forwards each ValueAnimator frame to one of three handlers. Two
 * are JointLineChart pulsating-point updates; the third is a BasicUsageBreakdownController
 * progress update that also receives layout params. The animator itself is passed along on every
 * frame.
 */
package ui.charts;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import au.com.mitenor.aglenergydev.view.meterread.widget.JointLineChart;
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController;

public final class PulsingAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;
    public final Object value;

    /**
     * The caller supplies mode, and it must be 0 or 1 here. Any other value reaches the default
     * branch, which would cast the PulsatingPoint to ViewGroup.LayoutParams.
     */
    public PulsingAnimationListener(JointLineChart.PulsatingPoint pulsatingPoint, JointLineChart jointLineChart, int mode) {
        this.mode = mode;
        this.target = pulsatingPoint;
        this.value = jointLineChart;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        Object value = this.value;
        Object target = this.target;
        // Mode 0 calls updatePulsatingPointAlt and mode 1 calls updatePulsatingPoint; both get the
        // same point and chart.
        switch (mode) {
            case 0:
                JointLineChart.updatePulsatingPointAlt((JointLineChart.PulsatingPoint) target, (JointLineChart) value, valueAnimator);
                return;
            case 1:
                JointLineChart.updatePulsatingPoint((JointLineChart.PulsatingPoint) target, (JointLineChart) value, valueAnimator);
                return;
            default:
                BasicUsageBreakdownController.onProgressAnimationUpdate((ViewGroup.LayoutParams) target, (BasicUsageBreakdownController) value, valueAnimator);
                return;
        }
    }

    /**
     * Only this constructor produces mode 2, and it is the only one that stores layout params as
     * the target.
     */
    public PulsingAnimationListener(ViewGroup.LayoutParams layoutParams, BasicUsageBreakdownController basicUsageBreakdownController) {
        this.mode = 2;
        this.target = layoutParams;
        this.value = basicUsageBreakdownController;
    }
}
