/*
 * View.OnKeyListener that forwards a key event to a static handler for either a DigitInputView or
 * an AttachmentMenu. Each constructor fixes the mode for its target type.
 */
package app.input;

import android.view.KeyEvent;
import android.view.View;

import au.com.mitenor.aglenergydev.view.widget.DigitInputView;

import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;

public final class InputKeyListener implements View.OnKeyListener {
    public final int mode;
    public final Object target;

    public InputKeyListener(final DigitInputView target) {
        this.mode = 0;
        this.target = target;
    }

    public InputKeyListener(final AttachmentMenu target) {
        this.mode = 1;
        this.target = target;
    }

    @Override
    public final boolean onKey(final View view, final int key, final KeyEvent event) {
        // The handler's boolean is returned as is. Under View.OnKeyListener, true means the event
        // was consumed and is not passed on. Mode 1 reaches the default branch.
        switch (mode) {
            case 0:
                return DigitInputView.handleKeyEvent((DigitInputView) target, view, key, event);
            default:
                return AttachmentMenu.c((AttachmentMenu) target, view, key, event);
        }
    }
}
