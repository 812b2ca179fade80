/*
 * Progress bar that stores each progress value rounded to the nearest multiple of ten, so 44 shows
 * as 40 and both 45 and 47 show as 50.
 */
package au.com.mitenor.aglenergydev.view.overview.battery

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.Keep
import kotlin.math.roundToInt

class BatteryProgressBar(context: Context, attributeSet: AttributeSet? = null) :
    ProgressBar(context, attributeSet) {

    @Keep
    override fun setProgress(progress: Int) {
        val nearestProgress = (progress / 10f).roundToInt() * 10
        super.setProgress(nearestProgress)
    }
}
