/*
 * Wraps four static ContentLoadingProgressBar methods as Runnables that can be posted against a
 * stored progress bar; kind is fixed at construction, so each instance always performs the same
 * step.
 */
package app.progress;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {

    public final ContentLoadingProgressBar progressBar;
    public final int kind;

    public ProgressBarRunnable(ContentLoadingProgressBar contentLoadingProgressBar, int i) {
        this.kind = i;
        this.progressBar = contentLoadingProgressBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // 0 runs d, 1 runs a, 2 runs c, and any other value runs b.
        switch (this.kind) {
            case 0:
                ContentLoadingProgressBar.d(this.progressBar);
                break;
            case 1:
                ContentLoadingProgressBar.a(this.progressBar);
                break;
            case 2:
                ContentLoadingProgressBar.c(this.progressBar);
                break;
            default:
                ContentLoadingProgressBar.b(this.progressBar);
                break;
        }
    }
}
