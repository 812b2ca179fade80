/*
 * Application subclass that sets up app-wide services at startup. It forces the light theme, hands
 * the application to the Adobe core SDK, turns off the messaging SDK's logging, starts monitoring
 * and ties analytics lifecycle collection to activity resume and pause. It also supplies
 * WorkManager with a configuration whose worker factory gets its repository from the same lazily
 * built injector that onCreate uses.
 */
package au.com.mitenor.aglenergydev

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import au.com.mitenor.aglenergydev.analytics.LifecycleMetrics
import au.com.mitenor.aglenergydev.di.SingletonInjector
import au.com.mitenor.aglenergydev.widgets.BillingWidgetFactory
import com.adobe.marketing.mobile.MobileCore
import com.jakewharton.threetenabp.AndroidThreeTen
import com.evdedex.infra.log.LogLevel
import com.evdedex.messaging.sdk.api.EvdeDex

open class AglApp : Application(), Configuration.Provider {

    /**
     * The getter builds a new Configuration on each read, with INFO as the lowest WorkManager log
     * level.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(BillingWidgetFactory(singletonInjector.provideWidgetContractRepository()))
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .build()

    /**
     * Built once, on first access, so it runs only after the Application context exists.
     */
    val singletonInjector: SingletonInjector by lazy {
        SingletonInjector(this)
    }

    /**
     * Assigned in onCreate before the callbacks below are registered, so they never read it
     * uninitialised.
     */
    private lateinit var metrics: LifecycleMetrics

    /**
     * initialize services on app creation
     */
    override fun onCreate() {
        //app starts in Light theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // The night mode is set before any activity exists, so the first screen already uses the
        // light theme.
        super.onCreate()
        //init Adobe SDK
        MobileCore.setApplication(this)
        // init Evdedex SDK
        EvdeDex.Logging.setSDKLoggingLevel(LogLevel.NONE)
        AndroidThreeTen.init(this)
        singletonInjector.provideMonitoring().start(this)
        AndroidThreeTen.init(this)
        metrics = singletonInjector.provideLifecycleMetrics()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            // Collection runs only while an activity is resumed; when one activity replaces
            // another, the old one pauses before the new one resumes.
            override fun onActivityResumed(activity: Activity) {
                metrics.startCollectingLifecycleData(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                metrics.stopCollectingLifecycleData()
            }

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
