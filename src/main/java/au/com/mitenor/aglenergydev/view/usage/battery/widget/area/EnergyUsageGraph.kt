/*
 * Abstract FrameLayout that stores the sizing and scaling inputs shared by the energy graphs;
 * subclasses override setData to add their own drawing state and must call this version first so
 * these fields are ready.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.area

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.CallSuper

import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility

abstract class EnergyUsageGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only in setData; reading it before then throws.
     */
    lateinit var readings: List<EnergyUsage>

    var maxUsageAmount = 0
    var numberOfReadings: Int = 0
    var visibleGraphHeight: Int = 0
    var visibleGraphWidth: Int = 0
    var displayNegativeGraphValues = true

    abstract var numberOfAxisPoints: Int
    abstract val numberOfAxisPointsVisible: Int
    abstract val graphOutlineWidth: Int

    init {
        // Lets onDraw run, since a FrameLayout skips drawing itself by default.
        setWillNotDraw(false)
    }

    @CallSuper
    open fun setData(
        readings: List<EnergyUsage>,
        maxReadings: Int,
        highlightedReadingStartIndex: Int? = null,
        highlightedReadingEndIndex: Int? = null,
        maxUsageAmount: Int,
        readingsVisibility: EnergyUsageVisibility? = null,
        graphStartX: Float? = null,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int,
        displayNegativeGraphValues: Boolean
    ) {
        // Highlight indices, visibility and graphStartX are not stored here and are left to
        // subclasses.
        this.numberOfReadings = maxReadings
        this.maxUsageAmount = maxUsageAmount
        this.readings = readings
        this.visibleGraphHeight = visibleGraphHeight
        this.visibleGraphWidth = visibleGraphWidth
        this.displayNegativeGraphValues = displayNegativeGraphValues
    }
}
