/*
 * Runs the bill widgets through a Device as a launcher would. It adds the small widget, chooses a
 * contract, taps the widget and refreshes it after the session is refused. It adds one while
 * signed out and once with the widget feature off. It also checks the large widget's layouts by
 * width and its WorkManager job, which removal cancels.
 */
package au.com.mitenor.aglenergydev.widgets

import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.view.host.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The home-screen bill widget, as a launcher adds it and a person uses it. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class WidgetJobsTest {

    /**
     * Signed in first, since a signed-out configuration sends the customer to the app instead, as
     * the second test shows.
     */
    private fun signedInWithWidgets() = Device().apply { signIn() }

    @Test
    fun `a launcher adds the widget, the chosen contract's bill shows, a tap opens the app, and the daily refresh redraws it`() =
        signedInWithWidgets().use { device ->
            device.addWidget(BillingWidget::class.java)
            assertTrue(device.shows("Electricity"))
            // Chooses Gas in the configuration screen; the wait lets the widget's update draw
            // before describe() reads it.
            device.tap("Gas")
            device.wait(2.0)
            assertTrue(device.describe(), device.describe().contains("widget 1:\n  billing_snapshot_widget_resource_name: Gas\n" +
                "  billing_snapshot_widget_label: Amount overdue\n  billing_snapshot_widget_label_value_small: \$96.15"))

            device.back()
            device.tapWidget()
            assertTrue(device.activity is HostActivity && !device.activity.isFinishing && device.shows("2100000001"))

            // The next day's refresh finds the session refused: the widget's bill is cleared.
            device.standIns.backend.revokeTokens()
            // revokeTokens refuses every token the backend has accepted so far, so requests this
            // refresh makes with them get 401.
            device.refresh()
            device.wait(1.0)
            assertFalse(device.describe().contains("\$96.15"))
        }

    @Test
    fun `signed out, the configuration sends the customer to the app, and with the feature off no widget is offered`() = Device().use { device ->
        device.addWidget(BillingWidget::class.java)
        assertTrue(device.activity is HostActivity && device.shows("Sign in"))
        // No widget is kept when the configuration ends in the app.
        assertTrue(device.widgets.isEmpty())

        device.standIns.backend.featuresOff = setOf("EnableAndroidWidgets")
        device.signIn()
        // If addWidget does not throw, refused is null and the message check fails rather than
        // passing.
        val refused = runCatching { device.addWidget(BillingWidget::class.java) }.exceptionOrNull()
        assertTrue(refused?.message.orEmpty().startsWith("The launcher offers no widget BillingWidget"))
    }

    @Test
    fun `the large widget shows the bill's title and due date, a narrow size the small layout, and removal ends its refresh`() =
        signedInWithWidgets().use { device ->
            device.addWidget(LargeBillingWidget::class.java)
            device.tap("Electricity")
            device.wait(2.0)
            val large = device.describe()
            assertTrue(large, large.contains("billing_snapshot_widget_title: Your next bill") &&
                large.contains("billing_snapshot_widget_label_value_large: \$184.60") &&
                large.contains("billing_snapshot_widget_additional_label: Due in 15 days"))

            // A maximum width of 200 in the options switches the widget to the small layout, which
            // has no title.
            device.toWidget(1, AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, Bundle().apply {
                putBundle(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 200) })
            })
            val small = device.describe()
            assertTrue(small, small.contains("billing_snapshot_widget_label_value_small: \$184.60") &&
                !small.contains("billing_snapshot_widget_title"))

            val work = WorkManager.getInstance(device.app)
            // The widget's refresh is unique work named after its id, 1. single() needs exactly
            // one record under that name, enqueued while the widget exists and cancelled once it
            // is removed.
            assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("1").get().single().state)
            device.removeWidget()
            assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork("1").get().single().state)
        }
}
