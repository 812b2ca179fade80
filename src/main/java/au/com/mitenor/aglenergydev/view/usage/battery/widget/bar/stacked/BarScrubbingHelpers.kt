package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

/**
 * Returns the selected bar index given the x-coordinate of the touch event
 */
fun findClosestBarDataPoint(
    inputCoordinate: Float,
    xCoordinates: List<Float>,
    getSpacingBetweenTwoBarGroups: () -> Int
): Int {
    // Becomes true once the touch lies past the midpoint after some bar, so the following bar's
    // midpoint bounds the selection.
    var passedStart = false

    xCoordinates.forEachIndexed { i, xCoordinate ->
        val average = xCoordinate + getSpacingBetweenTwoBarGroups() / 2
        when {
            // The last bar is returned for any touch beyond the previous midpoints, so touches
            // past the end select it.
            passedStart -> if (inputCoordinate < average || i == xCoordinates.size - 1) return i
            inputCoordinate > average -> passedStart = true
        }
    }

    // Reached for empty coordinates, a single bar, or a touch at or before the first midpoint.
    return 0
}
