/*
 * Routes view clicks to one of three static AttachmentMenu methods, chosen by the kind fixed at
 * construction, and passes along the stored menu and the clicked view.
 */
package app.messaging.enter;

import android.view.View;

import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;

public final class AttachmentMenuClickHandler implements View.OnClickListener {

    public final AttachmentMenu menu;
    /**
     * 0 selects b and 1 selects e; any other value, such as 2 or -1, falls to d.
     */
    public final int kind;

    public AttachmentMenuClickHandler(AttachmentMenu attachmentMenu, int i) {
        this.kind = i;
        this.menu = attachmentMenu;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AttachmentMenu.b(this.menu, view);
                break;
            case 1:
                AttachmentMenu.e(this.menu, view);
                break;
            default:
                AttachmentMenu.d(this.menu, view);
                break;
        }
    }
}
