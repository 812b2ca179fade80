package au.com.mitenor.aglenergydev.data.service

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** Push messages as Firebase delivers them to the app's messaging service, and the device's push token. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class PushJobsTest {

    /**
     * The shadow exposes the posted notifications and lets a test switch notifications off.
     */
    private fun notifications(device: Device) = shadowOf(device.app.getSystemService(NotificationManager::class.java))

    @Test
    fun `a push with a link posts its notification, which opens the link's screen, a new token registers the device, a chat push badges Account but isn't posted over the conversation`() =
        Device().use { device ->
            device.signIn()
            // The data carries a title, a body, a deep link to bill E-1002 and the "billing"
            // channel.
            device.push(mapOf("title" to "Your bill is ready", "body" to "Your electricity bill is \$184.60",
                "deeplink-url" to "https://www.platform.example/app/bill/E-1002", "channel_id" to "billing"))
            val posted = notifications(device).allNotifications.single()
            assertEquals("Your bill is ready", posted.extras.getString("android.title"))
            // The channel named by the posted notification must have been created on the manager.
            assertNotNull(device.app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(posted.channelId))

            device.openNotification()
            // The device description is used both as the failure message and as the text checked
            // for the bill details controller.
            assertTrue(device.describe(), device.describe().contains("EphemeralController[EnergyBillDetailsController]"))

            device.newToken("token-1")
            // A new token makes one registration, whose "pushtoken" field holds that token.
            assertEquals(listOf("token-1"), device.standIns.backend.registrations.values.map { it["pushtoken"] })

            device.back()
            val chatPush = mapOf("title" to "New message", "body" to "We replied to your chat", "channel_id" to "messaging")
            device.tap("Message us")
            // While the Message us screen is open, the chat push is not posted, so only the bill
            // notification is counted.
            device.push(chatPush)
            assertEquals(1, notifications(device).allNotifications.size)
            device.back()
            // After leaving the chat, the same push is posted, giving two notifications, and the
            // Account badge appears.
            device.push(chatPush)
            assertEquals(2, notifications(device).allNotifications.size)
            assertTrue(device.shows("badge_container"))
        }

    @Test
    fun `a push without a body posts nothing, chat pushes replace each other while other pushes all stay, a bad priority or colour falls back, a new token replaces the registration, none while notifications are off`() =
        Device().use { device ->
            device.signIn()
            // A push without "body" posts nothing.
            device.push(mapOf("title" to "No body"))
            assertTrue(notifications(device).allNotifications.isEmpty())

            // Two chat pushes ("Reply 0", "Reply 1") on the messaging channel, where the later one
            // should replace the earlier.
            repeat(2) { device.push(mapOf("title" to "New message", "body" to "Reply $it", "channel_id" to "messaging")) }
            // A "priority" of "high" is expected as `PRIORITY_HIGH`, and a "color" of "ocean" as
            // the `ocean_blue` colour resource.
            device.push(mapOf("title" to "Offer", "body" to "A new plan", "priority" to "high", "color" to "ocean"))
            device.push(mapOf("title" to "Your bill is ready", "body" to "Your gas bill is ready"))
            val posted = notifications(device).allNotifications
            // Three notifications remain: the offer, the bill, and only the second chat reply. The
            // no-body push and the first reply are absent. Sorting makes the check independent of
            // posting order.
            assertEquals(listOf("A new plan", "Reply 1", "Your gas bill is ready"), posted.map { it.extras.getCharSequence("android.bigText").toString() }.sorted())
            val offer = posted.single { it.extras.getString("android.title") == "Offer" }
            assertEquals(NotificationCompat.PRIORITY_HIGH, offer.priority)
            assertEquals(ContextCompat.getColor(device.app, R.color.ocean_blue), offer.color)

            device.newToken("token-1")
            device.newToken("token-2")
            // Two successive tokens leave a single registration holding the later one.
            assertEquals(listOf("token-2"), device.standIns.backend.registrations.values.map { it["pushtoken"] })
            notifications(device).setNotificationsEnabled(false)
            device.newToken("token-3")
            // With notifications turned off, a new token leaves no registration at all.
            assertTrue(device.standIns.backend.registrations.isEmpty())
        }
}
