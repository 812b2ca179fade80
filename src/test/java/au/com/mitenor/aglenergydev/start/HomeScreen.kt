package au.com.mitenor.aglenergydev.start

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The home screen's widget service: a partial update changes the shown widget's views in place, as on a device
 * (Robolectric's own app-widget manager drops it). A widget that shows nothing yet ignores it.
 */
@Implements(AppWidgetManager::class)
class HomeScreen : ShadowAppWidgetManager() {
    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        // A widget that is bound but has no views yet gives no view, so only a widget already
        // showing something is changed in place.
        if (getAppWidgetInfo(appWidgetId) != null) getViewFor(appWidgetId)?.let { views.reapply(RuntimeEnvironment.getApplication(), it) }
    }
}
