/*
 * Runs one of three static AmsEnterMessage methods on a stored AmsEnterMessage whenever this
 * Runnable is posted or executed, with the method fixed by the kind passed in.
 */
package app.messaging.enter;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

public final class EnterMessageRunnable implements Runnable {

    public final AmsEnterMessage enterMessage;
    public final int kind;

    public EnterMessageRunnable(AmsEnterMessage amsEnterMessage, int i) {
        this.kind = i;
        this.enterMessage = amsEnterMessage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 and 1 both call g, and 3 or any value outside 0 to 2 calls q, so only 2 reaches
        // o.
        switch (this.kind) {
            case 0:
                AmsEnterMessage.g(this.enterMessage);
                break;
            case 1:
                AmsEnterMessage.g(this.enterMessage);
                break;
            case 2:
                AmsEnterMessage.o(this.enterMessage);
                break;
            case 3:
                AmsEnterMessage.q(this.enterMessage);
                break;
            default:
                AmsEnterMessage.q(this.enterMessage);
                break;
        }
    }
}
