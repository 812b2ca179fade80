/*
 * A chart view that draws a line through caller-supplied points, a stack of dots on each point, a
 * fading horizontal line from selected points and expanding pulse circles. setData is the entry
 * point: it cancels earlier animations, stores the points, and builds one Path per point for the
 * segment to the next point, either grown segment by segment or drawn at once. Pulses play one
 * point at a time after the reveal set ends, then restart after a pause. onDraw reads points,
 * pathLines and pulsatingPoints, so points and pathLines must keep the same length; onTouchEvent
 * maps taps back to point indices.
 */
package au.com.mitenor.aglenergydev.view.meterread.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import au.com.mitenor.aglenergydev.view.util.isScreenReaderOn

import kotlin.math.min

/**
 * This is a graph that draws lines between points
 */
class JointLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by setData; each index here matches the same index in pathLines.
     */
    private var points: List<Point> = emptyList()
    private var pulsatingPoints: List<PulsatingPoint> = emptyList()
    private var pathLines: List<Path> = emptyList()
    private var tapListener: PointTappedListener? = null
    /**
     * Plays the line reveal; the pulse set starts from its end listener.
     */
    private val animatorSet = AnimatorSet()
    /**
     * Holds every pulse animator in sequence and restarts itself from its own end listener.
     */
    internal val pulsatingAnimationSet = AnimatorSet()

    init {
        // FrameLayout skips onDraw unless this is cleared
        setWillNotDraw(false)
    }

    /**
     * Colour stays solid for the first half of the span, then fades to transparent at the right
     * content edge. For example, a point at x=100 with content ending at 500 is solid to 300 and
     * clear at 500.
     */
    private fun generateGradient(xCoordinate: Float, yCoordinate: Float, color: Int) = LinearGradient(
        xCoordinate,
        yCoordinate,
        width.toFloat() - paddingEnd,
        yCoordinate,
        intArrayOf(
            color,
            ContextCompat.getColor(context, android.R.color.transparent),
        ),
        floatArrayOf(0.5F, 1F),
        Shader.TileMode.CLAMP
    )

    /**
     * Despite the name, this only grows the height so the lowest point (largest y) plus half its
     * first dot's stroke fits, and it never shrinks. For example, y=200 with stroke 20 needs 210:
     * a height of 150 becomes 210, and 300 stays. MATCH_PARENT and WRAP_CONTENT are negative, so
     * they are replaced too.
     */
    private fun updateGraphWidth() {
        val layoutParams = layoutParams as ViewGroup.LayoutParams
        points.maxByOrNull { point -> point.y }?.let { maxVerticalPoint ->
            val graphHeight = maxVerticalPoint.pointPaints.first().strokeWidth / 2 + maxVerticalPoint.y
            layoutParams.height = if (layoutParams.height >= graphHeight) {
                layoutParams.height
            } else {
                graphHeight.toInt()
            }
        }
        setLayoutParams(layoutParams)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For each point, in order: its segment, the selection line, its dots. Later points paint
        // over earlier ones.
        points.forEachIndexed { index, point ->
            canvas.drawPath(pathLines[index], point.linePaint)
            if (point.isSelected) {
                // Rebuilt on every draw because the gradient ends at the current width.
                point.selectionPaint.shader = generateGradient(point.x, point.y, point.selectionPaint.color)
                canvas.drawLine(point.x, point.y, width.toFloat() - paddingEnd, point.y, point.selectionPaint)
            }
            point.pointPaints.forEach {
                // Paints stack in list order, each as a filled circle whose radius is half its
                // stroke width.
                canvas.drawCircle(point.x, point.y, it.strokeWidth / 2, it)
            }
            pulsatingPoints.forEach { pulsatingPoint ->
                canvas.drawCircle(pulsatingPoint.x, pulsatingPoint.y, pulsatingPoint.radius, pulsatingPoint.paint)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the initial press is hit-tested; moves and releases go straight to the superclass.
        if (event?.action == MotionEvent.ACTION_DOWN && points.isNotEmpty()) {
            // Every point uses the first point's first paint for its hit box, a square with side
            // equal to that stroke width. With stroke 24, a point at (100,50) matches x in
            // (88,112) and y in (38,62), both open. Overlapping points each fire the listener.
            val halfPointSize = points.first().pointPaints.first().strokeWidth / 2
            val touchPointX = event.x
            val touchPointY = event.y

            points.forEachIndexed { index, point ->
                if (touchPointX > point.x - halfPointSize && touchPointX < point.x + halfPointSize &&
                    touchPointY > point.y - halfPointSize && touchPointY < point.y + halfPointSize) {
                    tapListener?.onPointTapped(index, point.y)
                }
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * If animateDraw = true, then this animates the graph drawing per data point the chart has
     * Otherwise it draws them straight away
     */
    fun setData(pointCoordinates: List<Point>, tapListener: PointTappedListener, animateDraw: Boolean, onRevealEnd: (() -> Unit)? = null) {
        val animators = mutableListOf<Animator>()
        val pulsatingAnimators = mutableListOf<Animator>()

        // Cleanup
        animatorSet.removeAllListeners()
        pulsatingAnimationSet.removeAllListeners()
        animatorSet.cancel()
        pulsatingAnimationSet.cancel()

        // Populate class data
        points = pointCoordinates
        this.tapListener = tapListener

        // Both branches give one Path per point, keeping pathLines in step with points for onDraw.
        pathLines = if (animateDraw) {
            pointCoordinates.mapIndexed { index, point ->
                val alphaHolder = PropertyValuesHolder.ofInt(ANIMATED_ALPHA_KEY, 0, NON_TRANSPARENT_VIEW)
                // The last point has no next point, so its animator stays in place. It still runs,
                // so its dots fade in.
                val xHolder = if (index < pointCoordinates.size - 1) {
                    PropertyValuesHolder.ofFloat(ANIMATED_X_KEY, point.x, pointCoordinates[index + 1].x)
                } else {
                    PropertyValuesHolder.ofFloat(ANIMATED_X_KEY, point.x, point.x)
                }

                val yHolder = if (index < pointCoordinates.size - 1) {
                    PropertyValuesHolder.ofFloat(ANIMATED_Y_KEY, point.y, pointCoordinates[index + 1].y)
                } else {
                    PropertyValuesHolder.ofFloat(ANIMATED_Y_KEY, point.y, point.y)
                }
                val path = Path()

                // The path starts at the point; each frame adds a sub-path from the point to the
                // current interpolated end, so the last frame covers the whole segment.
                val animator = ValueAnimator().apply {
                    path.moveTo(point.x, point.y)
                    setValues(alphaHolder, xHolder, yHolder)
                    // Integer division: 4 points gives 187 ms each, so the sequential reveal lasts
                    // about 750 ms. An empty list produces no animators, so there is no division
                    // by zero.
                    duration = TOTAL_UNVEIL_ANIMATION_DURATION / pointCoordinates.size // Total time is 0.75 seconds, split across entries
                    interpolator = AccelerateDecelerateInterpolator()

                    // Keep each paint's original alpha so the fade-in stops there
                    val alphas = mutableListOf<Int>()
                    // The point's paints are hidden right away, so later points stay invisible
                    // until their own segment animates.
                    point.pointPaints.forEach { paint ->
                        setLayerType(LAYER_TYPE_HARDWARE, paint)
                        alphas.add(paint.alpha)
                        paint.alpha = 0
                    }

                    /**
                     * Update with new x/y and alpha
                     */
                    addUpdateListener { valueAnimator ->
                        path.apply {
                            moveTo(point.x, point.y)
                            lineTo(valueAnimator.getAnimatedValue(ANIMATED_X_KEY) as Float, valueAnimator.getAnimatedValue(ANIMATED_Y_KEY) as Float)
                        }
                        point.pointPaints.forEachIndexed { pointIndex, paint ->
                            paint.alpha = min(valueAnimator.getAnimatedValue(ANIMATED_ALPHA_KEY) as Int, alphas[pointIndex])
                        }
                        invalidate()
                    }
                }
                animators.add(animator)
                path
            }
        } else {
            // Without animation every segment is complete at once, and dot paints keep their
            // current alpha.
            pointCoordinates.mapIndexed { index, point ->
                Path().apply {
                    moveTo(point.x, point.y)
                    if (index < pointCoordinates.size - 1) {
                        lineTo(pointCoordinates[index + 1].x, pointCoordinates[index + 1].y)
                    }
                }
            }
        }

        // No pulses are built while a screen reader is on, leaving pulsatingPoints empty.
        pulsatingPoints = pointCoordinates.mapNotNull { point ->
            if (point.shouldPulsate && !(context.isScreenReaderOn())) {
                // The pulse grows to twice the first dot's stroke; stroke 20 gives radius 40.
                val targetRadius = point.pointPaints.first().strokeWidth * 2
                // Shares the point's pulsatingPaint, so the animators change that paint's alpha in
                // place.
                val pulsatingPoint = PulsatingPoint(point.x, point.y, 0f, point.pulsatingPaint)

                val outwardsRadiusProperty = PropertyValuesHolder.ofFloat(ANIMATED_RADIUS_KEY, 0f, targetRadius)
                // Fades from the paint's alpha as read now to fully clear while the radius grows.
                val outwardsAlphaProperty = PropertyValuesHolder.ofInt(ANIMATED_ALPHA_KEY, point.pulsatingPaint.alpha, 0)
                val outwardsAnimation = ValueAnimator().apply {
                    setValues(outwardsRadiusProperty, outwardsAlphaProperty)
                    duration = OUTWARDS_PULSATE_ANIMATION_TIME
                    interpolator = AccelerateDecelerateInterpolator()

                    addUpdateListener { valueAnimator ->
                        pulsatingPoint.radius = valueAnimator.getAnimatedValue(ANIMATED_RADIUS_KEY) as Float
                        pulsatingPoint.paint.alpha = valueAnimator.getAnimatedValue(ANIMATED_ALPHA_KEY) as Int
                        invalidate()
                    }
                }

                val inwardsAnimation = ValueAnimator().apply {
                    val radiusProperty = PropertyValuesHolder.ofFloat(ANIMATED_RADIUS_KEY, targetRadius, 0f)
                    // Shrinks back while restoring the alpha. With the 400 ms delay, one pulse is
                    // 1600 + 400 + 200 = 2200 ms.
                    val alphaProperty = PropertyValuesHolder.ofInt(ANIMATED_ALPHA_KEY, 0, point.pulsatingPaint.alpha)
                    setValues(radiusProperty, alphaProperty)
                    duration = INWARDS_PULSATE_ANIMATION_TIME
                    interpolator = AccelerateDecelerateInterpolator()
                    startDelay = INWARDS_ANIMATION_START_DELAY

                    addUpdateListener { valueAnimator ->
                        pulsatingPoint.radius = valueAnimator.getAnimatedValue(ANIMATED_RADIUS_KEY) as Float
                        pulsatingPoint.paint.alpha = valueAnimator.getAnimatedValue(ANIMATED_ALPHA_KEY) as Int
                        invalidate()
                    }
                }

                pulsatingAnimators.add(outwardsAnimation)
                pulsatingAnimators.add(inwardsAnimation)
                pulsatingPoint
            } else {
                null
            }
        }

        // Each point's outward then inward pair runs in turn, so only one point pulses at a time.
        pulsatingAnimationSet.playSequentially(pulsatingAnimators)
        animatorSet.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                    // Do nothing
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (pulsatingAnimators.isNotEmpty()) {
                        // Sets the same sequence again before starting; the pulses only begin once
                        // the reveal has finished.
                        pulsatingAnimationSet.playSequentially(pulsatingAnimators)
                        pulsatingAnimationSet.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animator: Animator) {
                                val pulsatingAnimations = pulsatingAnimationSet.getChildAnimations()
                                // On each later cycle the first pulse waits 1200 ms, leaving a gap
                                // between rounds. The child list is non-empty because of the guard
                                // above.
                                pulsatingAnimations.first().startDelay = POST_PULSE_ANIMATION_DELAY
                                pulsatingAnimationSet.start()
                            }

                            override fun onAnimationStart(animator: Animator) {
                                // Do nothing
                            }

                            override fun onAnimationCancel(animator: Animator) {
                                // Do nothing
                            }

                            override fun onAnimationRepeat(animator: Animator) {
                                // Do nothing
                            }
                        })
                        pulsatingAnimationSet.start()
                    }
                    // Called once the reveal ends, whether or not any pulses were set up.
                    onRevealEnd?.invoke()
                }

                override fun onAnimationStart(animator: Animator) {
                    // Do nothing
                }

                override fun onAnimationCancel(animator: Animator) {
                    // Do nothing
                }
            },
        )

        // The layout height is updated after the animations start; each invalidate then redraws
        // from the shared lists.
        animatorSet.playSequentially(animators)
        animatorSet.start()
        updateGraphWidth()
        invalidate()
    }

    interface PointTappedListener {
        /**
         * index is the point's position in the list given to setData, and yCoordinate is its view
         * y.
         */
        fun onPointTapped(index: Int, yCoordinate: Float)
    }

    // A pulse drawn around a point, animated by radius and alpha
    data class PulsatingPoint(
        val x: Float,
        val y: Float,
        var radius: Float,
        val paint: Paint,
    )

    // A data point in view coordinates with the paints used to draw it
    data class Point(
        val x: Float,
        val y: Float,
        val isSelected: Boolean,
        val selectionPaint: Paint,
        val pointPaints: List<Paint>,
        val linePaint: Paint,
        val pulsatingPaint: Paint,
        val shouldPulsate: Boolean = false,
    )

    private companion object {
        /**
         * 255 is full alpha, the end value of the reveal fade.
         */
        const val NON_TRANSPARENT_VIEW = 255
        /**
         * All durations and delays are in milliseconds.
         */
        const val OUTWARDS_PULSATE_ANIMATION_TIME = 1600L
        const val INWARDS_PULSATE_ANIMATION_TIME = 200L
        const val INWARDS_ANIMATION_START_DELAY = 400L
        const val TOTAL_UNVEIL_ANIMATION_DURATION = 750L
        const val POST_PULSE_ANIMATION_DELAY = 1200L

        /**
         * These names tie each PropertyValuesHolder to its getAnimatedValue lookup, so a mismatch
         * would make those casts fail.
         */
        const val ANIMATED_ALPHA_KEY = "ANIMATED_ALPHA"
        const val ANIMATED_X_KEY = "ANIMATED_X"
        const val ANIMATED_Y_KEY = "ANIMATED_Y"
        const val ANIMATED_RADIUS_KEY = "ANIMATED_RADIUS"
    }
}
