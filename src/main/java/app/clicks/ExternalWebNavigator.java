/*
 * Opens a web URL by building an ExternalWebController for it and handing that controller to the
 * Conductor router through the navigateToController extension.
 */
package app.clicks;

import au.com.mitenor.aglenergydev.data.web.external.WebUrl;
import au.com.mitenor.aglenergydev.view.util.RouterExtensionsKt;
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController;

import com.bluelinelabs.conductor.Router;

public abstract class ExternalWebNavigator {
    public static void navigateToExternalWeb(WebUrl url, Router router) {
        RouterExtensionsKt.navigateToController(router, new ExternalWebController(url));
    }
}
