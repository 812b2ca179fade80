/*
 * Wraps a call on a FirebaseInstallations instance and a boolean flag in a Runnable, so the call
 * runs on whatever executor the task is posted to. Code 0 runs the static c, and every other code
 * runs a; both receive the stored instance and flag.
 */
package app.install.tasks;

import com.google.firebase.installations.FirebaseInstallations;

public final class FirebaseInstallationsTask implements Runnable {
    // Selects which installations task runs.
    public final int action;
    public final FirebaseInstallations installations;
    public final boolean flag;

    public FirebaseInstallationsTask(FirebaseInstallations firebaseInstallations, boolean z, int i) {
        this.action = i;
        this.installations = firebaseInstallations;
        this.flag = z;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                FirebaseInstallations.c(this.installations, this.flag);
                return;
            default:
                FirebaseInstallations.a(this.installations, this.flag);
                return;
        }
    }
}
