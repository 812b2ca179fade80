package au.com.mitenor.aglenergydev.view.usage

import android.R.attr.state_checked
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

/** The usage chips' colour state lists load through androidx.core, as the breakdown screens load them. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // as every Robolectric test here: the JVM holds one Conscrypt
class ChipColoursTest {
    @Test
    fun `a chip's colour state list gives the checked and unchecked colours`() {
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the resource does not load as a state list.
        val colours = ContextCompat.getColorStateList(context, R.color.usage_current_chip)!!
        // Checked gives white. The 0 comes back only if no item matches the checked state.
        assertEquals(ContextCompat.getColor(context, R.color.white), colours.getColorForState(intArrayOf(state_checked), 0))
        // With no state set, the chip is transparent.
        assertEquals(ContextCompat.getColor(context, R.color.lp_transparent), colours.defaultColor)
    }
}
