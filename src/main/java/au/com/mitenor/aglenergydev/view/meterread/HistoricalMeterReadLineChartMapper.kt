package au.com.mitenor.aglenergydev.view.meterread

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.Reading.Consumption.ConsumptionType
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.Reading.Consumption.CostType
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.common.ResourceType.Gas
import au.com.mitenor.aglenergydev.util.minMaxByOrNull
import au.com.mitenor.aglenergydev.view.meterread.widget.JointLineChart
import au.com.mitenor.aglenergydev.view.util.dpToPx
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

object HistoricalMeterReadLineChartMapper {

  private const val MIN_WIDTH = 0.0
  private const val pointWidth = 16.0F
  private const val shadowRadius = 30.0F

  fun map(
    minHeight: Float,
    width: Float,
    context: Context,
    usageBreakdown: UsageBreakdown.Basic,
    isCurrentPeriod: Boolean,
    resourceType: ResourceType,
    measurementUnit: PreferredMeasurementUnit
  ): List<JointLineChart.Point> {
    val readings = usageBreakdown.readings
    return if (readings.isEmpty()) {
      listOf<JointLineChart.Point>()
    } else {
      //check if any reading has both a consumption type and a cost type
      var result = readings.any { it.consumption.type != ConsumptionType.NONE && it.consumption.costType != CostType.NONE }

      //calculate the points based on the result
      if (!result && isCurrentPeriod) {
        //no reading has a value, display the placeholder points
        calculateEmptyGraphState(
          minHeight,
          width,
          context,
          usageBreakdown,
          isCurrentPeriod,
          resourceType
        )
      } else {
        //plot the readings
        calculateGraphFromUsageBreakdown(
          minHeight,
          width,
          context,
          usageBreakdown,
          isCurrentPeriod,
          resourceType,
          measurementUnit
        )
      }
    }
  }

  private fun calculateGraphFromUsageBreakdown(
    visibleHeight: Float,
    visibleWidth: Float,
    context: Context,
    usageBreakdown: UsageBreakdown.Basic,
    isCurrentPeriod: Boolean,
    resourceType: ResourceType,
    expectedMeasurement: PreferredMeasurementUnit
  ): List<JointLineChart.Point> {
    //set height based on how many points need to be displayed
    val graphHeight = if (context.dpToPx(shadowRadius) * usageBreakdown.readings.size > visibleHeight) {
      usageBreakdown.readings.size * context.dpToPx(shadowRadius)
    } else {
      visibleHeight
    }

    // Display the consumption value (set credits as negative)
    val consumptions = usageBreakdown.readings.map { reading ->
      reading.copy(
        consumption = reading.consumption.copy(
          cost = if (reading.consumption.costType == CostType.CREDIT) reading.consumption.cost * -1 else reading.consumption.cost
        )
      )
    }
    // The bounds use the credit-negated cost, so credits sit left of charges on the x axis.
    // consumptionBounds is never null here, because map only calls this with a non-empty readings
    // list.
    val consumptionBounds = consumptions.minMaxByOrNull { if (expectedMeasurement == PreferredMeasurementUnit.QUANTITY) it.consumption.quantity else it.consumption.cost }

    //calculate the proportion of point.x
    var previousPointCoordinate = mutableListOf<Pair<Float, Float>>()
    usageBreakdown.readings.mapIndexed { index, reading ->
      val x: Float = if (expectedMeasurement == PreferredMeasurementUnit.QUANTITY) {
        calculatePointX(
          consumptionBounds.first!!.consumption.quantity,
          consumptionBounds.second!!.consumption.quantity,
          reading.consumption.quantity,
          visibleWidth
        )
      } else {
        // Cost mode reads the negated cost from consumptions. Quantity mode reads the raw reading,
        // because quantity is never negated.
        calculatePointX(
          consumptionBounds.first!!.consumption.cost,
          consumptionBounds.second!!.consumption.cost,
          consumptions[index].consumption.cost,
          visibleWidth
        )
      }
      val y = calculatePointY(
        usageBreakdown.billPeriod.startDate,
        usageBreakdown.billPeriod.endDate,
        reading.date,
        graphHeight,
        index == usageBreakdown.readings.size - 1
      )
      val (adjustedX, adjustedY) = adjustCoordinatesForClipping(
        x,
        y,
        context.dpToPx(shadowRadius),
        previousPointCoordinate,
        visibleWidth,
        graphHeight
      )

      previousPointCoordinate.add(Pair(adjustedX, adjustedY))
    }

    //push points up so they don't overlap the next point
    previousPointCoordinate = previousPointCoordinate.reversed().toMutableList()
    var isDone = false
    while (!isDone) {
      // Each pass rebuilds the list from the bottom point up, so a shifted point is compared with
      // its already-shifted lower neighbour on the next pass.
      val temp = mutableListOf<Pair<Float, Float>>()
      isDone = true
      previousPointCoordinate.mapIndexed { index, point ->
        if (index == 0) {
          temp.add(point)
        } else {
          val lowerNeighbourY: Float = previousPointCoordinate[index - 1].second
          val pointY: Float = point.second
          // A point whose y lies from its lower neighbour's y up to one shadow radius past it is
          // moved to one pixel beyond that band. Passes repeat until one makes no move, because a
          // move can push a point into the band of the point after it.
          if (pointY in lowerNeighbourY..(lowerNeighbourY + context.dpToPx(shadowRadius))) {
            isDone = false
            temp.add(Pair(point.first, lowerNeighbourY + context.dpToPx(shadowRadius) + 1))
          } else {
            temp.add(point)
          }
        }
      }
      previousPointCoordinate = temp
    }
    previousPointCoordinate = previousPointCoordinate.reversed().toMutableList()

    //index of the last reading that is not a projection
    var lastEstimateActualPointIndex = usageBreakdown.readings.indexOfLast { it.consumption.type != ConsumptionType.PROJECTION }

    //create points from bottom up
    val points = usageBreakdown.readings.mapIndexed { index, reading ->
      val nextReading =
        if (index == usageBreakdown.readings.size - 1) reading else usageBreakdown.readings[index + 1]
      // The stored coordinates are used, not x and y. They already hold the clipping and overlap
      // adjustments, in reading order.
      JointLineChart.Point(
        previousPointCoordinate[index].first,
        previousPointCoordinate[index].second,
        reading.isSelected,
        selectionPaint(context, resourceType),
        calculatePointPaint(
          reading.consumption.type,
          isCurrentPeriod,
          resourceType,
          reading.isSelected,
          context,
          index == lastEstimateActualPointIndex,
          nextReading
        ),
        calculateJoiningLinePaint(nextReading.consumption.type, resourceType, context, isCurrentPeriod),
        pulsatingPaint(context, resourceType),
        index == lastEstimateActualPointIndex && isCurrentPeriod
      )
    }

    return points
  }

  private fun calculatePointX(
    min: Double,
    max: Double,
    settlementAmount: Double,
    visibleWidth: Float
  ): Float {
    // When every reading has the same value, the range is zero, so each point goes to the left
    // edge instead of dividing by zero. Example: min 10, max 30, value 20, width 200 gives x 100.
    return if (min == max) MIN_WIDTH.toFloat() else ((settlementAmount - min) / (max - min)).toFloat() * visibleWidth
  }

  private fun calculatePointY(billStartDate: LocalDate, billEndDate: LocalDate, billDate: LocalDate, visibleHeight: Float, isLastPoint: Boolean): Float {
    // With a zero-day bill period, the last reading goes to the top and every other reading to the
    // bottom, which avoids dividing by zero.
    if (billStartDate == billEndDate) return if (isLastPoint) MIN_WIDTH.toFloat() else visibleHeight
    // distance from the date
    val billDateDiff = ChronoUnit.DAYS.between(billDate, billEndDate)
    // get the distance from start to end date
    val billMaxDatesDiff = ChronoUnit.DAYS.between(billStartDate, billEndDate)
    // return its percentage of the overall bill period
    return  visibleHeight - (((billMaxDatesDiff - billDateDiff).toFloat() / billMaxDatesDiff.toFloat()) * visibleHeight)
  }

  private fun calculateEmptyGraphState(
    visibleHeight: Float,
    visibleWidth: Float,
    context: Context,
    usageBreakdown: UsageBreakdown.Basic,
    isCurrentPeriod: Boolean,
    resourceType: ResourceType
  ): List<JointLineChart.Point> {
    val readings = usageBreakdown.readings.let { if (it.size < 2) it + it.last() else it }
    // The placeholder is always three points: bottom-left, centre and top-right. It reads
    // readings[1], so a single reading is repeated to fill that slot.
    return listOf(
      JointLineChart.Point(
        context.dpToPx(shadowRadius) + MIN_WIDTH.toFloat(),
        visibleHeight - context.dpToPx(shadowRadius),
        readings.first().isSelected,
        selectionPaint(context, resourceType),
        calculatePointPaint(
          readings.first().consumption.type,
          isCurrentPeriod,
          resourceType,
          readings.first().isSelected,
          context,
          false,
          readings[1]
        ),
        calculateJoiningLinePaint(readings[1].consumption.type, resourceType, context, isCurrentPeriod),
        pulsatingPaint(context, resourceType),
        false
      ),
      JointLineChart.Point(
        visibleWidth / 2,
        visibleHeight / 2,
        readings[1].isSelected,
        selectionPaint(context, resourceType),
        calculatePointPaint(
          readings[1].consumption.type,
          isCurrentPeriod,
          resourceType,
          readings[1].isSelected,
          context,
          true,
          readings.last()
        ),
        calculateJoiningLinePaint(readings.last().consumption.type, resourceType, context, isCurrentPeriod),
        pulsatingPaint(context, resourceType),
        true
      ),
      JointLineChart.Point(
        visibleWidth - context.dpToPx(shadowRadius),
        context.dpToPx(shadowRadius) + MIN_WIDTH.toFloat(),
        readings.last().isSelected,
        selectionPaint(context, resourceType),
        calculatePointPaint(
          readings.last().consumption.type,
          isCurrentPeriod,
          resourceType,
          readings.last().isSelected,
          context,
          false,
          readings.last()
        ),
        calculateJoiningLinePaint(readings.last().consumption.type, resourceType, context, isCurrentPeriod),
        pulsatingPaint(context, resourceType),
        false
      )
    )
  }

  /**
   * First we want to draw the shadow then proceed to draw the solid colour
   * @param consumptionType - SSMR || estimate || projection || none
   * @param isCurrentPeriod - current || past
   * @param resourceType - electricity || gas
   * @param isSelected - true || false
   * @param isLastHistoricReading - last reading || other reading
   * @param upcomingReading - next reading
   *
   * @return list of paints
   */
  private fun calculatePointPaint(
    consumptionType: ConsumptionType,
    isCurrentPeriod: Boolean,
    resourceType: ResourceType,
    isSelected: Boolean,
    context: Context,
    isLastHistoricReading: Boolean,
    upcomingReading: UsageBreakdown.Basic.Reading
  ): List<Paint> {
    // The list order is the draw order. The wider shadow paint comes first, so the solid point is
    // drawn over it.
    return when (consumptionType) {
      ConsumptionType.SSMR -> {
        // For a selected actual read in the current period, the centre is drawn white inside a
        // coloured shadow.
        if (isSelected) listOf(
          pointShadowPaint(context, resourceType, isCurrentPeriod),
          if (isCurrentPeriod) solidWhitePaint(context) else solidPointPaint(context, resourceType, isCurrentPeriod)
        )
        else if (isLastHistoricReading && isCurrentPeriod) listOf(
          pointShadowPaint(context, resourceType, isCurrentPeriod),
          solidPointPaint(context, resourceType, isCurrentPeriod)
        )
        else listOf(
          solidPointPaint(context, resourceType, isCurrentPeriod)
        )
      }
      ConsumptionType.ESTIMATE -> {
        if (isLastHistoricReading) listOf(
          pointShadowPaint(context, resourceType, isCurrentPeriod),
          solidPointPaint(context, resourceType, isCurrentPeriod)
        )
        else listOf(
          solidPointPaint(context, resourceType, isCurrentPeriod)
        )
      }
      ConsumptionType.PROJECTION, ConsumptionType.NONE -> {
        // white point unless the next reading is an actual read
        if (upcomingReading.consumption.type != ConsumptionType.SSMR) listOf(
          whiteShadowPaint(context),
          solidWhitePaint(context)
        )
        else if (!isCurrentPeriod && !isSelected) listOf(
          solidPointPaint(context, resourceType, isCurrentPeriod)
        )
        else listOf(
          pointShadowPaint(context, resourceType, isCurrentPeriod),
          solidPointPaint(context, resourceType, isCurrentPeriod)
        )
      }
    }
  }

  /**
   * Displays the points with white design
   */
  private fun solidWhitePaint(context: Context): Paint {
    return Paint().apply {
      style = Paint.Style.FILL
      strokeWidth = context.dpToPx(pointWidth)
      strokeCap = Paint.Cap.ROUND
      color = ContextCompat.getColor(context, R.color.white)
    }
  }

  /**
   * Displays the outer layer of the point
   *
   * @return current period color (normal) || past period color (dull)
   */
  private fun pointShadowPaint(context: Context, resourceType: ResourceType, isCurrentPeriod: Boolean): Paint {
    return Paint().apply {
      style = Paint.Style.FILL
      strokeWidth = context.dpToPx(shadowRadius)
      strokeCap = Paint.Cap.ROUND
      color = ContextCompat.getColor(
        context,
        when (resourceType) {
          // Gas uses one shadow colour for both periods. Only the other resource types change
          // shade for past periods.
          Gas -> R.color.historic_meter_gas_shadow
          else -> if (isCurrentPeriod) R.color.historic_meter_current_period_electricity_shadow else R.color.historic_meter_past_period_electricity_shadow
        }
      )
    }
  }

  /**
   * Displays the outer layer of the point, much larger in design like the shadow
   */
  private fun whiteShadowPaint(context: Context): Paint {
    return Paint().apply {
      style = Paint.Style.FILL
      strokeWidth = context.dpToPx(shadowRadius)
      strokeCap = Paint.Cap.ROUND
      color = ContextCompat.getColor(context, R.color.historic_meter_white_shadow)
    }
  }

  /**
   * Displays the point as a selected state
   */
  private fun selectionPaint(context: Context, resourceType: ResourceType): Paint {
    return Paint().apply {
      style = Paint.Style.STROKE
      strokeWidth = context.dpToPx(2f)
      color = ContextCompat.getColor(context, when (resourceType) {
        Gas -> R.color.sun_yellow_2
        else -> R.color.sky_blue
      })
    }
  }

  /**
   * Draw the colored point, paint should draw in front of the solid shadow
   * @return current period color (normal) || past period color (dull)
   */
  private fun solidPointPaint(context: Context, resourceType: ResourceType, isCurrentPeriod: Boolean): Paint {
    return Paint().apply {
      style = Paint.Style.FILL
      strokeWidth = context.dpToPx(pointWidth)
      strokeCap = Paint.Cap.ROUND
      color = ContextCompat.getColor(context,
        when (resourceType) {
          Gas -> R.color.sun_yellow_2
          else -> if (isCurrentPeriod) R.color.sky_blue else R.color.ocean_blue
        }
      )
    }
  }

  /**
   * Draw the link between the points
   *
   * @return current period color (normal) || past period color (dull) || dashed white line (estimate/projection/none)
   */
  private fun calculateJoiningLinePaint(
    consumptionType: ConsumptionType,
    resourceType: ResourceType,
    context: Context,
    isCurrentPeriod: Boolean
  ): Paint {
    return when (consumptionType) {
      // Only SSMR readings get a solid coloured line. Estimates are dashed like projections even
      // though their points are coloured.
      ConsumptionType.NONE, ConsumptionType.PROJECTION, ConsumptionType.ESTIMATE -> nonAccuratelyValuedJoiningLinePaint(context) //dashed white line
      else -> accuratelyValuedJoiningLinePaint(context, resourceType, isCurrentPeriod) //real value data point
    }
  }

  /**
   * Draw the surrounding area to display a pulse effect to the user
   */
  private fun pulsatingPaint(context: Context, resourceType: ResourceType): Paint {
    return Paint().apply {
      style = Paint.Style.STROKE
      strokeWidth = context.dpToPx(4F)
      strokeCap = Paint.Cap.ROUND
      color = ContextCompat.getColor(context,
        when (resourceType) {
          Gas -> R.color.historic_meter_gas_shadow
          else -> R.color.historic_meter_current_period_electricity_shadow
        })
    }
  }

  /**
   * Displays a white joining line
   */
  private fun nonAccuratelyValuedJoiningLinePaint(context: Context): Paint {
    return Paint().apply {
      color = ContextCompat.getColor(context, R.color.white)
      style = Paint.Style.STROKE
      strokeCap = Paint.Cap.ROUND
      // Dashes 2px on and 20px off, with round caps, so the line draws as a dotted trail.
      pathEffect = DashPathEffect(floatArrayOf(2f, 20f), 0f)
      strokeWidth = context.dpToPx(4F)
    }
  }

  /**
   * Display a colour joining line
   * @return current period color (normal) || past period color (dull)
   */
  private fun accuratelyValuedJoiningLinePaint(
    context: Context,
    resourceType: ResourceType,
    isCurrentPeriod: Boolean
  ): Paint {
    val dullElectricity = if (isCurrentPeriod) R.color.sun_yellow_2 else R.color.sun_yellow_4
    val dullGas = if (isCurrentPeriod) R.color.sky_blue else R.color.historical_meter_read_past_period_line
    return Paint().apply {
      color = ContextCompat.getColor(
        context, when (resourceType) {
          // For gas these names are swapped, so gas lines get the yellow resources and other
          // resources get the blue ones.
          Gas -> dullElectricity
          else -> dullGas
        }
      )
      style = Paint.Style.STROKE
      strokeWidth = context.dpToPx(4F)
    }
  }

  /**
   * Takes in the coordinates that were previously calculated, if they are either outside of view or
   * overlapping an existing point, change coordinate to a correct place
   */
  private fun adjustCoordinatesForClipping(
    x: Float,
    y: Float,
    shadowRadius: Float,
    previousPointCoordinate: MutableList<Pair<Float, Float>>,
    visibleWidth: Float,
    visibleHeight: Float
  ): Pair<Float, Float> {
    var newY = y
    var newX = x
    // Half the shadow width is kept clear on each edge, so a point's shadow stays inside the view.
    val padding = shadowRadius / 2

    //prevent point from being placed on another point
    if (previousPointCoordinate.isNotEmpty()) {
      previousPointCoordinate.forEach {
        // A new point whose y falls within one shadow radius before an earlier point is moved to a
        // full radius before it. Every earlier point is checked in list order, so one move can
        // land inside the band of a later point in the list, and that point then moves it again.
        if (newY in (it.second - shadowRadius)..it.second)
          newY = (it.second - shadowRadius)
      }
    }

    //prevent point from being placed outside of view
    if (newX < padding + MIN_WIDTH.toFloat())
      newX = padding + MIN_WIDTH.toFloat()
    else if (newX > visibleWidth - padding)
      newX = visibleWidth - padding

    // The clamp runs after the overlap shift, so the visible bounds win over spacing. Two points
    // pushed past the top edge can end up on the same y.
    if (newY < padding + MIN_WIDTH.toFloat())
      newY = padding + MIN_WIDTH.toFloat()
    else if (newY > visibleHeight - padding)
      newY = visibleHeight - padding

    return Pair(newX, newY)
  }
}
