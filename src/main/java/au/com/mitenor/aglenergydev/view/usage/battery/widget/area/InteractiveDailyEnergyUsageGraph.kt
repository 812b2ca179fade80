package au.com.mitenor.aglenergydev.view.usage.battery.widget.area

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyGraphAxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyInteractiveAxisDrawer
import kotlin.jvm.JvmOverloads
import au.com.mitenor.aglenergydev.view.util.removeScrubbingListeners

/**
 * View for rendering a limited range of usage data for a specific day with touch scrubbing/scrolling
 * enabled
 */
class InteractiveDailyEnergyUsageGraph @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : DailyEnergyUsageGraph(context, attrs, defStyleAttr) {

  /** X-coordinate of the right most point in the graph */
  var lastXCoordinate: Float = 0f

  override val numberOfAxisPointsVisible = 7
  override var numberOfAxisPoints = 7

  override val axisDrawer: DailyGraphAxisDrawer = DailyInteractiveAxisDrawer(this)

  /**
   * Finds the closest coordinate (and thus reading) matching a given X coordinate
   * @param inputCoordinate X-coordinate from the current scrubbed location
   */
  private fun findClosestMappedCoordinateIndex(inputCoordinate: Float): Int {
    // Flips to true once the input passes a point's x. From then on, the first later point lying
    // right of the input is returned, or the last index if none does.
    var atStart = false

    // Returns the point to the right of the input, not strictly the closest. With x values 0, 10,
    // 20: input 15 gives 2, input 25 gives 2, and input -5 gives 0.
    usageCoordinates.foldIndexed(0) { index, _, value ->
      when {
        atStart -> {
          if (index == usageCoordinates.size - 1
            || inputCoordinate < value.first
          ) {
            return index
          }
        }
        inputCoordinate > value.first -> atStart = true
      }
      index
    }

    // Reached only when the input never exceeds any x (left of or on the first point) or the list
    // is empty.
    return 0
  }

  /**
   * Set the data to render
   *
   * @param readings List of all usage readings fetched for a single day
   * @param maxReadings Total number of readings to draw
   * @param highlightedReadingStartIndex Index in the list of readings where the reading highlighting
   * should start
   * @param highlightedReadingEndIndex Index in the list of readings where the reading highlighting
   * should end
   * @param maxUsageAmount The usage amount for the graph range, i.e. the max value for the
   * y-axis
   * @param readingsVisibility Whether all readings should be visible or they should fade
   * @param graphStartX Optional x-coordinate to start drawing the graph at
   * @param visibleGraphWidth Width in pixels for the whole graph view
   * @param visibleGraphHeight Height in pixels for the whole graph
   * @param displayTransparentGraphGradient Whether the area under the graph line should be filled
   * in with a gradient that is fully transparent at the bottom of the graph
   * @param displayNegativeGraphValues Whether negative values in the provided readings list
   * should be drawn
   */
  fun setData(
    readings: List<EnergyUsage>,
    maxReadings: Int,
    highlightedReadingStartIndex: Int?,
    highlightedReadingEndIndex: Int?,
    maxUsageAmount: Int,
    readingsVisibility: EnergyUsageVisibility?,
    graphStartX: Float?,
    visibleGraphWidth: Int,
    visibleGraphHeight: Int,
    displayTransparentGraphGradient: Boolean,
    displayNegativeGraphValues: Boolean
  ) {
    // Set before super.setData so the gradient setting is in place when the data is applied.
    drawTransparentGradient = displayTransparentGraphGradient;

    super.setData(
      readings,
      maxReadings,
      highlightedReadingStartIndex,
      highlightedReadingEndIndex,
      maxUsageAmount,
      readingsVisibility,
      graphStartX,
      visibleGraphWidth,
      visibleGraphHeight,
      displayNegativeGraphValues
    );

    // With no coordinates, as for a day with no data yet, the last x stays at the start.
    lastXCoordinate = usageCoordinates.lastOrNull()?.first ?: 0f;
  }

  /**
   * Set scrubbing listeners on the appropriate view
   * @param scrubbingListeners Class implementing the needed callbacks
   */
  @SuppressLint("ClickableViewAccessibility")
  fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {
    // With no readings there is nothing to look up, so the listeners are removed.
    if (readings.isEmpty()) {
      removeScrubbingListeners()
      return
    }

    // These locals are shared by the three listeners below and persist between events.
    var currentlyScrubbing = false
    var scrubbedXCoordinate = 0f
    var scrubbedData: EnergyUsage? = null

    // The touch listener only tracks position and returns false, so the view's own touch handling
    // still runs and can fire the long click that starts scrubbing.
    setOnTouchListener { view, event ->
      // If we let go of the graph then we should stop scrubbing
      if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
        currentlyScrubbing = false
        scrubbingListeners.onScrubbingFinished()
        // Lets the parent intercept touches again, e.g. to scroll, once the finger lifts.
        view.parent.requestDisallowInterceptTouchEvent(false)
      }

      // Every event updates the position, so a long click reports the latest touched reading. The
      // reading is set just before each use here, which is why the non-null assertions below hold.
      scrubbedXCoordinate = event.x
      // Lookup the scrubbed data using the newly scrubbed X
      scrubbedData = readings[findClosestMappedCoordinateIndex(scrubbedXCoordinate)]

      if (currentlyScrubbing) {
        // Stops the parent from stealing the gesture while scrubbing, so dragging moves along the
        // graph instead of scrolling.
        view.parent.requestDisallowInterceptTouchEvent(true)
        triggerScrubbingEvent(scrubbingListeners, scrubbedXCoordinate, scrubbedData!!)
      }

      // If we return true then no more events should be passed up the hierarchy
      // TODO: Allow touch events / scrolling off chart?
      return@setOnTouchListener false
    }

    // Hover events use the same lookup, but they only report while a long click has started
    // scrubbing.
    setOnHoverListener { view, event ->
      scrubbedXCoordinate = event.x
      // Lookup the scrubbed data using the newly scrubbed X
      scrubbedData = readings[findClosestMappedCoordinateIndex(scrubbedXCoordinate)]

      // Only report the hovered reading while a scrubbing event is in progress
      if (currentlyScrubbing) {
        view.parent.requestDisallowInterceptTouchEvent(true)
        triggerScrubbingEvent(scrubbingListeners, scrubbedXCoordinate, scrubbedData!!)
      }

      // If we return true then no more events should be passed up the hierarchy
      // TODO: Allow hover events / scrolling off chart?
      return@setOnHoverListener false
    }

    // Scrubbing starts only on a long click. Returning true consumes the click.
    setOnLongClickListener { view ->
      currentlyScrubbing = true
      view.parent.requestDisallowInterceptTouchEvent(true)
      val longClickData = scrubbedData
        ?: readings[findClosestMappedCoordinateIndex(scrubbedXCoordinate)]
      scrubbedData = longClickData
      triggerScrubbingEvent(scrubbingListeners, scrubbedXCoordinate, longClickData)
      // If we return true then no more events should be passed up the hierarchy
      // TODO: Allow touch events / scrolling off chart?
      return@setOnLongClickListener true
    }
  }

  /**
   * Trigger the appropriate scrubbing event at the appropriate [EnergyUsage] data point
   * @param scrubbingListeners Class implementing the needed callbacks
   * @param xCoordinate Current X-coordinate of the scrubbed event
   * @param readingScrubbed Current reading scrubbed to
   */
  private fun triggerScrubbingEvent(
    scrubbingListeners: ScrubbingListeners,
    xCoordinate: Float,
    readingScrubbed: EnergyUsage
  ) {
    // A negative x means scrubbing went past the left edge, so the grandparent's left x is
    // reported instead.
    if (xCoordinate < 0) {
      (parent.parent as ViewGroup).let {
        scrubbingListeners.onReadingScrubbed(readingScrubbed, it.x)
      }
    } else if (readingScrubbed == readings.last()) {
      // The last reading is pinned to its plotted x, so scrubbing past the right end does not move
      // the marker beyond the graph.
      val lastCoordinate = usageCoordinates.last().first
      (parent.parent as ViewGroup).let {
        scrubbingListeners.onReadingScrubbed(
          readingScrubbed, it.x + lastCoordinate
        )
      }
    } else {
      (parent.parent as ViewGroup).let {
        // Positions are reported in the grandparent's parent coordinates, offset by its x.
        scrubbingListeners.onReadingScrubbed(
          readingScrubbed,
          it.x + xCoordinate
        )
      }
    }
  }

  /**
   * Allows listening for scrubbing events including those in the middle of the graph and ones
   * outside the left-most edge of the graph view
   */
  interface ScrubbingListeners {
    /**
     * scrubbingLocationCoordinate is an x position offset by the graph's grandparent view.
     */
    fun onReadingScrubbed(readingScrubbed: EnergyUsage, scrubbingLocationCoordinate: Float)

    /**
     * Called on every ACTION_UP or ACTION_CANCEL, even if no scrubbing started.
     */
    fun onScrubbingFinished()
  }

}
