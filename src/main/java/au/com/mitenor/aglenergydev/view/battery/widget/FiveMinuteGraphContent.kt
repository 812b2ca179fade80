/*
 * Draws a horizontal charge graph. setData turns each ChargeReading into a fixed-width time label
 * and a ReadingCoordinate, and onDraw strokes a curve through those coordinates, adds a glow pass
 * and draws a vertical line at the first midnight reading. Labels and curve points share one
 * spacing, textWidth plus xMargin, so reading i sits at the horizontal centre of label i. Until
 * setData runs, coordinates is empty and onDraw draws nothing.
 */
package au.com.mitenor.aglenergydev.view.battery.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.battery.model.ChargeReading
import au.com.mitenor.aglenergydev.view.battery.model.ReadingCoordinate
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.is24HourFormat
import au.com.mitenor.aglenergydev.view.util.spToPx

import org.threeten.bp.format.DateTimeFormatter

import java.util.Locale

class FiveMinuteGraphContent @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  private val strokeWidth = dpToPx(4)
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeJoin = Paint.Join.ROUND
    strokeWidth = this@FiveMinuteGraphContent.strokeWidth.toFloat()
    color = ContextCompat.getColor(context, R.color.sky_blue)
  }
  private val glowPaint = Paint().apply {
    set(paint)
    // The blur radius below reads this Paint's widened stroke, not the view's field, so a 4dp line
    // gets a 6dp glow stroke blurred by 6dp.
    strokeWidth = paint.strokeWidth * 1.5f
    maskFilter = BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.NORMAL)
  }
  private val midnightPaint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = dpToPx(1).toFloat()
    color = ContextCompat.getColor(context, R.color.translucent_grey)
  }

  /**
   * Locale.ENGLISH keeps AM/PM markers and month names in English whatever the device locale.
   */
  private val hourFormatter =
      DateTimeFormatter.ofPattern(if (context.is24HourFormat()) "HH:mm" else "hh a", Locale.ENGLISH)
  private val minuteFormatter =
      DateTimeFormatter.ofPattern(if (context.is24HourFormat()) "HH:mm" else "hh:mm", Locale.ENGLISH)
  private val dateFormatter = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)

  private val horizontalPadding = resources.displayMetrics.widthPixels / 2
  private val textHeight = dpToPx(6) + spToPx(36)
  private val textWidth = resources.getDimension(R.dimen.five_minute_graph_x_label_width).toInt()
  private val xMargin = resources.getDimension(R.dimen.five_minute_graph_x_label_margin).toInt()
  private val graphHeight = dpToPx(161)

  var labels: List<TextView> = emptyList()

  private var coordinates: List<ReadingCoordinate> = emptyList()

  /**
   * Horizontal distance between neighbouring labels and between neighbouring curve points.
   */
  val xLabelWidth: Int = textWidth + xMargin

  init {
    orientation = HORIZONTAL
    clipToPadding = false
    // LinearLayout skips onDraw by default, so without this the curve would never appear.
    setWillNotDraw(false)
    // Subtracting half a label puts the first label's centre at horizontalPadding, matching the x
    // of reading 0. The right side drops xMargin because the last label already carries it as
    // marginEnd.
    setPadding(horizontalPadding - textWidth / 2, 0, horizontalPadding - textWidth / 2 - xMargin, 0)
  }

  public override fun onDraw(canvas: Canvas) {
    if (coordinates.isEmpty()) return
    // Smooth curve through consecutive readings, control points at the horizontal midpoint
    val path = Path().apply {
      moveTo(coordinates.first().x, coordinates.first().y)
      for (i in 1 until coordinates.size) {
        val previous = coordinates[i - 1]
        val current = coordinates[i]
        // Both control points keep an endpoint's y, so the tangent is flat at every reading and
        // each segment stays between its two readings' heights.
        cubicTo(
            (current.x + previous.x) / 2.0f, previous.y,
            (current.x + previous.x) / 2.0f, current.y,
            current.x, current.y
        )
      }
    }
    canvas.drawPath(path, paint)
    canvas.drawPath(path, glowPaint)

    // Only the first reading at exactly 00:00 gets a divider, spanning the full graph height.
    coordinates
        .firstOrNull { it.date.hour == 0 && it.date.minute == 0 }
        ?.let { canvas.drawLine(it.x, graphHeight.toFloat(), it.x, 0.0f, midnightPaint) }
  }

  fun setData(readings: List<ChargeReading>) {
    removeAllViews()
    labels = readings.map { reading ->
      (inflate(R.layout.item_five_minute_charge_graph_x_label, false) as TextView).apply {
        updateLayoutParams<MarginLayoutParams> {
          width = textWidth
          marginEnd = xMargin
        }
        // A reading at midnight adds the date on a second line, e.g. "12 AM" over "3 MAR" in
        // 12-hour format.
        text = if (reading.updated.minute != 0) {
          reading.updated.format(minuteFormatter)
        } else {
          val hour = reading.updated.format(hourFormatter)
          if (reading.updated.hour == 0) {
            "$hour\n${reading.updated.format(dateFormatter)}".uppercase()
          } else {
            hour
          }
        }
        setTextColor(ContextCompat.getColor(context, R.color.translucent_white))
        addView(this)
      }
    }

    // An empty list leaves only the graph height, with no room for labels.
    updateLayoutParams<MarginLayoutParams> {
      height = if (readings.isNotEmpty()) (textHeight + graphHeight) else graphHeight
    }

    // Value 0 maps to y = graphHeight at the bottom and value 1 to y = strokeWidth, which keeps
    // the top of the main stroke inside the view.
    val step = graphHeight - strokeWidth
    coordinates = readings.mapIndexed { index, reading ->
      ReadingCoordinate(
          date = reading.updated,
          x = ((textWidth + xMargin) * index + horizontalPadding).toFloat(),
          y = (graphHeight - reading.value * step).toFloat()
      )
    }

    invalidate()
  }
}
