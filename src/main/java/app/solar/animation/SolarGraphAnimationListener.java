/*
 * Forwards each frame of a value animation to the solar graph view. Variant 0 updates the export
 * progress bar, and any other variant updates the export value bar.
 */
package app.solar.animation;

import android.animation.ValueAnimator;

import au.com.mitenor.aglenergydev.view.usage.smart.widget.SolarUsageGraphView;

public final class SolarGraphAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which animation callback runs.
    public final int variant;
    public final SolarUsageGraphView graphView;

    public SolarGraphAnimationListener(SolarUsageGraphView solarUsageGraphView, int i) {
        this.variant = i;
        this.graphView = solarUsageGraphView;
    }

    /**
     * The animator calls this on every frame, and the chosen method receives the animator itself
     * each time.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.variant) {
            case 0:
                SolarUsageGraphView.onExportProgressBarAnimationUpdate(this.graphView, valueAnimator);
                return;
            default:
                SolarUsageGraphView.onExportValueBarAnimationUpdate(this.graphView, valueAnimator);
                return;
        }
    }
}
