/*
 * Draws a line graph of coloured points as one stroked path whose colour blends from point to
 * point along it. Subclasses supply the stroke width and set the visible size and reading count.
 * They then use the coordinate helpers to turn a reading index or a 0–1 fraction into pixels kept
 * inside the stroke margin. drawGraph builds the path, measures its contours to place gradient
 * stops, draws it and resets the shared path.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.pow
import kotlin.math.sqrt

abstract class LinearPercentageGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private companion object {
        const val MIN_NUMBER_OF_POINTS_FOR_SMOOTHING = 4
    }

    abstract val graphOutlineWidth: Float
    /**
     * Both sizes start from measured values, which are 0 at construction, so callers must set them
     * before computing coordinates.
     */
    var visibleGraphWidth = measuredWidth
    var visibleGraphHeight = measuredHeight
    var numberOfReadings = 0

    private val paint: Paint = Paint()
    private val pathMeasure = PathMeasure()
    private val path = Path()

    init {
        // ViewGroups skip their own drawing by default, so this flag must be cleared for canvas
        // drawing to run.
        setWillNotDraw(false)
    }

    /**
     * Spreads indices evenly across the width and clamps the result at the right edge less the
     * stroke width. For example, with 10 readings, width 200 and outline 4, index 5 gives 100 and
     * index 10 gives 196.
     */
    fun calculateValidXCoordinate(index: Int): Float {
        val coordinate = index.toFloat() / numberOfReadings * visibleGraphWidth
        return if (coordinate > visibleGraphWidth - graphOutlineWidth) visibleGraphWidth - graphOutlineWidth else coordinate
    }

    /**
     * Inverts the fraction because canvas y grows downward, then clamps it into [outline, height -
     * outline]. For example, with height 100 and outline 4, 0.5 gives 50, and 1.0 gives 0, which
     * is raised to 4.
     */
    fun calculateValidYCoordinate(percentage: Float): Float {
        var coordinate = visibleGraphHeight - percentage * visibleGraphHeight
        if (coordinate < graphOutlineWidth) coordinate = graphOutlineWidth
        return if (coordinate > visibleGraphHeight - graphOutlineWidth) visibleGraphHeight - graphOutlineWidth else coordinate
    }

    fun drawGraph(coordinateSet: List<GraphDataPoint>, canvas: Canvas) {
        if (coordinateSet.isEmpty()) return

        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = graphOutlineWidth
            strokeCap = Paint.Cap.ROUND
        }

        // The path opens at x 0 at the first point's height.
        path.moveTo(0f, coordinateSet.first().yCoordinate)
        if (coordinateSet.size < MIN_NUMBER_OF_POINTS_FOR_SMOOTHING) {
            coordinateSet.forEach { path.lineTo(it.xCoordinate, it.yCoordinate) }
        } else {
            // Each pass curves from the pen position to the point after i, then moves there to
            // start a new contour, so the path holds size - 2 contours.
            for (i in 1..coordinateSet.size - 2) {
                val current = coordinateSet[i]
                val lastPoint = coordinateSet[i - 1]
                val nextPoint = coordinateSet[i + 1]
                // m1 and m2 are the straight-line distances to the previous and next point. When
                // both equal d, the control works out to current + (next - last) / 6.
                val m1 = lastPoint.differenceBetween(current)
                val m2 = current.differenceBetween(nextPoint)
                // Control point weighted by the distances to the neighbouring points
                val control = current.multiplyBy(
                    2 * m1.pow(2 * 0.5f)
                            + 3 * m1.pow(0.5f) * m2.pow(0.5f)
                            + m2.pow(2 * 0.5f)
                )
                    .adding(
                        nextPoint.multiplyBy(m1.pow(2 * 0.5f))
                            .vector(lastPoint.multiplyBy(m2.pow(2 * 0.5f)))
                    )
                    .multiplyBy(1f / (3 * m1.pow(0.5f) * (m1.pow(0.5f) + m2.pow(0.5f))))
                path.quadTo(control.xCoordinate, control.yCoordinate, nextPoint.xCoordinate, nextPoint.yCoordinate)
                path.moveTo(nextPoint.xCoordinate, nextPoint.yCoordinate)
            }
        }
        // forceClosed true makes each contour's length include a closing segment back to its
        // start.
        pathMeasure.setPath(path, true)

        var offset = pathMeasure.length
        // Builds one stop per point. Short sets split the single contour evenly, so size 3 with
        // length 90 gives 0, 45, 90. Smoothed sets add 0, half and all of the first contour, then
        // running totals, so contour lengths 100 and 50 give 0, 50, 100, 150.
        val offsets = mutableListOf<Float>().apply {
            if (coordinateSet.size < MIN_NUMBER_OF_POINTS_FOR_SMOOTHING) {
                add(0f)
                for (i in coordinateSet.size - 1 downTo 1) {
                    add(offset / i)
                }
            } else {
                add(0f)
                add(offset / 2)
                add(offset)
            }
            while (pathMeasure.nextContour()) {
                offset += pathMeasure.length
                add(offset)
            }
        }
        // Stops are divided by the last offset. A single point gets its colour doubled and null
        // positions, because LinearGradient needs two colours.
        val gradient = LinearGradient(
            coordinateSet.first().xCoordinate,
            coordinateSet.first().yCoordinate,
            coordinateSet.last().xCoordinate,
            coordinateSet.last().yCoordinate,
            coordinateSet.map { it.colorId }.let { if (it.size == 1) it + it else it }.toIntArray(),
            if (coordinateSet.size == 1) null else offsets.map { it / offsets.last() }.toFloatArray(),
            Shader.TileMode.MIRROR
        )
        paint.shader = gradient
        canvas.drawPath(path, paint)
        // Clearing the shared path keeps the next call from redrawing these segments.
        path.reset()
    }

    /**
     * Every arithmetic result keeps the receiver's colorId, and differenceBetween is the Euclidean
     * distance.
     */
    data class GraphDataPoint(val xCoordinate: Float, val yCoordinate: Float, val colorId: Int) {
        fun differenceBetween(finalPoint: GraphDataPoint): Float {
            return sqrt(
                (finalPoint.yCoordinate - yCoordinate).toDouble().pow(2).toFloat() + (finalPoint.xCoordinate - xCoordinate).toDouble().pow(2).toFloat()
            )
        }
        fun multiplyBy(value: Float) = GraphDataPoint(xCoordinate * value, yCoordinate * value, colorId)
        fun adding(point: GraphDataPoint) = GraphDataPoint(xCoordinate + point.xCoordinate, yCoordinate + point.yCoordinate, colorId)
        fun vector(point: GraphDataPoint) = GraphDataPoint(xCoordinate - point.xCoordinate, yCoordinate - point.yCoordinate, colorId)
    }
}
