/*
 * Click listener that forwards the clicked view and stored controller to one of three static
 * SplashController handlers, chosen by the int given at construction.
 */
package ui.splash;

import android.view.View;

import au.com.mitenor.aglenergydev.view.splash.SplashController;

public final class SplashClickListener implements View.OnClickListener {
    // selects which handler the click is forwarded to
    public final int variant;
    public final SplashController controller;

    public SplashClickListener(SplashController splashController, int i) {
        this.variant = i;
        this.controller = splashController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                SplashController.invokeLoginSupportClick(this.controller, view);
                return;
            case 1:
                SplashController.invokeRegisterClick(this.controller, view);
                return;
            // Variant 2 and any other value outside 0 and 1 go to the sign-in handler.
            default:
                SplashController.invokeSignInClick(this.controller, view);
                return;
        }
    }
}
