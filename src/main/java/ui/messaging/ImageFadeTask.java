/*
 * Runnable holding an ImageView and an action code. When run, it passes the view to
 * BaseEnterMessage$3.c for action 0 and to BaseEnterMessage$3.e otherwise.
 */
package ui.messaging;

import android.widget.ImageView;

import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage$3;

public final class ImageFadeTask implements Runnable {
    public final int action;
    public final ImageView imageView;

    public ImageFadeTask(ImageView imageView, int action) {
        this.action = action;
        this.imageView = imageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        ImageView imageView = this.imageView;
        // Nothing validates action, so only 0 picks c and every other value picks e.
        switch (action) {
            case 0:
                BaseEnterMessage$3.c(imageView);
                return;
            default:
                BaseEnterMessage$3.e(imageView);
                return;
        }
    }
}
